/*
 * Shows a paged list of server openings for one category value, mFlag, which getInstance stores
 * and getData sends as a string to NetWork.requestOpenService. dealView wires up the views, the
 * OpenServiceBrvah adapter over mBean, a scroll listener that asks for the next page once the list
 * cannot scroll further, and pull-to-refresh, then loads page 1. Responses append to mBean, or
 * replace its contents when the request was a refresh. totalPage is learned from the first
 * response and caps later page requests.
 */
package com.eldenix.gamebox.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.OpenServiceBrvah;
import com.eldenix.gamebox.domain.OldServerResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.util.AndroidVersionUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PerOpenServiceFragment extends WishesBaseFragment{
    private RecyclerView serviceRecycler;
    private SwipeRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * -1 until the first response arrives; only that first response sets it.
     */
    private int totalPage = -1;
    private int mFlag;//标志位
    private OpenServiceBrvah brvah;
    /**
     * Backs the adapter: responses add rows to it, and the click handler reads a row's gid from it
     * by position.
     */
    private List<OldServerResult.ServerBean> mBean;
    private boolean overLollipop;

    public static PerOpenServiceFragment getInstance(int flag){
        PerOpenServiceFragment fragment = new PerOpenServiceFragment();
        fragment.setFlag(flag);
        return fragment;
    }
    private void setFlag(int flag){
        mFlag = flag;
    }
    @Override
    protected int setLayout() {
        return R.layout.fragment_server_today;
    }

    @Override
    protected void dealView(View view) {
        // initView must run before the adapter setup, which needs serviceRecycler; mBean is
        // created first because the adapter is built on it.
        overLollipop = AndroidVersionUtils.overLollipop();
        mBean = new ArrayList<>();
        initView();
        initData();
        brvah = new OpenServiceBrvah(R.layout.item_recycler_service, mBean);
        brvah.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击之后进入游戏详情
                GameDetailsLIActivity.startSelf(getContext(),mBean.get(position).getGid());
            }
        });
        brvah.disableLoadMoreIfNotFullPage(serviceRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        serviceRecycler.setLayoutManager(manager);
        serviceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loading = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once per gesture, when scrolling stops and the list cannot scroll further
                // down. loading is reset straight after the asynchronous request is sent.
                if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    page++;
                    // Example with totalPage 3: scrolling past page 3 makes page 4, which shows
                    // the finished toast once, and pages 5, 6 and beyond do nothing. While
                    // totalPage is still -1, page 2 already exceeds it, so no request is sent.
                    if (page > totalPage) {
                        if (page==(totalPage+1)){
                            Toast.makeText(mContext,"数据已加载完成",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        getData(false, page);
                    }
                    loading = false;
                }
            }
        });
        serviceRecycler.setAdapter(brvah);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and asks for page 1 with clear set, so its rows replace the old
                // ones; the spinner is hidden at once rather than when the response arrives.
                page = 1;
                getData(true, page);
                refreshLayout.setRefreshing(false);
            }
        });
        getData(false, page);
    }
    private void initView() {
        serviceRecycler = (RecyclerView) findViewById(R.id.recycler_service);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.service_refresh_layout);
    }

    /**
     * 更新数据
     *
     * @param clear 是否清除原有数据
     */
    private void getData(boolean clear, int page) {
        // The page argument, not the field, selects the request. A failed request does nothing, so
        // page stays advanced and scrolling will not ask for that page again.
        NetWork.getInstance().requestOpenService(page, String.valueOf(mFlag), new OkHttpClientManager.ResultCallback<OldServerResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(OldServerResult response) {
                // Clearing happens only when the response arrives, so the old rows stay visible
                // until then.
                if (clear) {
                    mBean.clear();
                }
                // Later responses, including refreshes, keep the total page count from the first
                // response.
                if (totalPage == -1) {
                    totalPage = response.getTotal_page();
                }
                mBean.addAll(response.getServer());
                brvah.notifyDataSetChanged();
            }
        });


    }

    private void initData() {
    }


}
