/*
 * Shows the user's rebate application records through a BaseQuickAdapter subclass with an empty
 * view, loading once when the view is set up. Only records whose state is "-1" open
 * RebateInfoActivity when tapped.
 */
package com.eldenix.gamebox.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.ApplyRecordBrvah;
import com.eldenix.gamebox.domain.RebateRecord;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.RebateInfoActivity;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RebateRecordFragment extends WishesBaseFragment {

    private ApplyRecordBrvah brvah;
    private List<RebateRecord.CBean> mBeans = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void dealView(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_rebate_record);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares mBeans, so filling the list and calling notifyDataSetChanged updates
        // the rows, and the inflated empty view shows while the list has no rows.
        brvah = new ApplyRecordBrvah(R.layout.item_rebate_record, mBeans);
        brvah.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(brvah);

        // Loads once without clearing; this class issues no other request.
        getData(false, MyApplication.username);
        brvah.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows in any other state ignore the tap. The record's time is passed in the date
                // position of startSelf.
                if (mBeans.get(position).getState().equals("-1")){
                    //申请失败
                RebateInfoActivity.startSelf(mContext,MyApplication.username,mBeans.get(position).getTime(),
                        mBeans.get(position).getGid(),mBeans.get(position).getAddition());
                }
            }
        });
    }

    /**
     * Unlike the apply list, a null name is not filtered here before the request.
     */
    private void getData(final boolean needClear, String userName) {
        NetWork.getInstance().requestRebateRecord(new OkHttpClientManager.ResultCallback<RebateRecord>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(RebateRecord response) {
                if (response==null) {
                    return;
                }else{
                    if (needClear)mBeans.clear();
                    // A result code of "-1" adds no rows; any other code appends getC() and
                    // refreshes the adapter.
                    if (!response.getA().equals("-1")){
                        mBeans.addAll(response.getC());
                        brvah.notifyDataSetChanged();
                    }
                }

            }
        },userName);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_record;
    }
}
