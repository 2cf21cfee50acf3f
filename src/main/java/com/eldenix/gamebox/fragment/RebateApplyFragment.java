/*
 * Lists rebate entries for the logged-in user in a RecyclerView and opens RebateInfoActivity for a
 * tapped row. getData fetches through NetWork and, when a list arrives, refills mBeans and
 * notifies the adapter, which holds that same list instance. onResume reloads with
 * MyApplication.username each time the fragment resumes while logged in. Scroll events reload
 * using the userName field that dealView sets.
 */
package com.eldenix.gamebox.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.RebateApplyAdapter;
import com.eldenix.gamebox.domain.RebateBean;
import com.eldenix.gamebox.myinterface.OnItemClickListenerImp;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.RebateInfoActivity;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RebateApplyFragment extends WishesBaseFragment {


    /**
     * The adapter is given this list instance, so rows are updated by clearing and refilling it in
     * place, never by assigning a new list.
     */
    private List<RebateBean.CBean> mBeans = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RebateApplyAdapter mAdapter;
    private ConstraintLayout emptyView;
    private String userName;
    private String date;
    private String addition;

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, not only the first, so returning from the detail screen
        // refreshes the list.
        if(MyApplication.isLogined){
            getData(true, MyApplication.username);
        }
    }

    @Override
    protected void dealView(View view) {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.rebate_refresh);
        emptyView = (ConstraintLayout) findViewById(R.id.empty_root);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_rebate);

        mAdapter = new RebateApplyAdapter(mContext, mBeans);
        mAdapter.setClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(int position) {
                // Passes the tapped row's date, gid and addition, read from mBeans at the clicked
                // position.
                RebateInfoActivity.startSelf(mContext,MyApplication.username,mBeans.get(position).getDate(),
                        mBeans.get(position).getGid(),mBeans.get(position).getAddition());
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Each state change and each scroll callback calls getData with clearing set to true, so
        // each completed request replaces the list contents.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loading = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                getData(true,userName);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getData(true,userName);
            }
        });

        // userName stays null when not logged in, and getData then sends nothing, so scrolling
        // makes no request.
        if(MyApplication.isLogined){
            userName = MyApplication.username;
        }

    }

    private void getData(final Boolean isNeedClear, String userName) {
        // A null name means no request is sent and the refresh spinner is left as it is.
        if (userName!=null){
            NetWork.getInstance().getRebateData(new OkHttpClientManager.ResultCallback<RebateBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(RebateBean response) {
                    // A null body keeps the rows shown and stops the refresh spinner; the list is
                    // cleared only where the new rows arrive.
                    List<RebateBean.CBean> beans = response == null ? null : response.getC();
                    if (response==null||beans==null) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // Every caller in this class passes true, so the old rows are dropped before
                    // the new ones are added.
                    if (isNeedClear)mBeans.clear();
                    mBeans.addAll(beans);
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // Hidden as soon as any list arrives, even an empty one; nothing in this class
                    // shows it again.
                    emptyView.setVisibility(View.GONE);
                }
            },userName);
        }

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_apply;
    }

}
