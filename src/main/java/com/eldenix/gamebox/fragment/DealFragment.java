/*
 * Shows a vertical, paged list of deal items for one game and opens a deal's detail screen when a
 * row is tapped. onCreateView inflates the layout, and initView builds the RecyclerView around
 * allDealData, then initData fires the first getDealList request. Each successful response appends
 * its rows to allDealData, refreshes the adapter, advances page_next and stores the server's total
 * page count. The load-more listener compares those two counters to decide whether to request
 * again or end paging. Each instance sends the game name from its own arguments.
 */
package com.eldenix.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.DealAdapter;
import com.eldenix.gamebox.domain.DealBean;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.DealDetailActivity;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealFragment extends BaseFragment {
    private String GameName;

    private RecyclerView recyclerView;
    private ImageView imageView;
    private List<DealBean.CBean.ListsBean> allDealData;
    private DealAdapter adapter;
    private String ReverseOrder = "0";
    private String status = "0";
    private String pageCode = "1";
    /**
     * page_next starts at 1 and grows by one per successful response; page_total is replaced by
     * the server's total_page each time.
     */
    private int page_next = 1;
    private int page_total = 1;

    /**
     * Builds a new fragment and also stores the name in the argument bundle under "GameName".
     */
    public static Fragment getInstance(String gamename) {
        DealFragment dealFragment = new DealFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GameName", gamename);
        dealFragment.setArguments(bundle);
        return dealFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fragment_view and context are inherited fields that initView and the item-click handler
        // read, so they must be set before initView runs.
        fragment_view = inflater.inflate(R.layout.fragment_deal, container, false);
        context = (getActivity());
        GameName = getArguments().getString("GameName");
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {
       getDealList();
    }

    private void initView() {
        imageView = (ImageView) fragment_view.findViewById(R.id.deal_noresuorce);
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.fragment_deal);
        // The adapter is handed this same list, so appending to allDealData and calling
        // notifyDataSetChanged is enough to show new rows.
        allDealData = new ArrayList<>();
        adapter = new DealAdapter(R.layout.item_deal, allDealData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Position i indexes allDealData directly because the adapter displays that list;
                // the deal id and the value 10 are passed to DealDetailActivity.startSelf.
                DealDetailActivity.startSelf(context, allDealData.get(i).getId(), 10);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: if total_page is 3, after three successful responses page_next is 4,
                // which exceeds 3, so the next scroll calls loadMoreEnd and no request is sent.
                if (page_next<=page_total){
                    getDealList();
                }else {
                    adapter.loadMoreEnd();
                }
            }
        },recyclerView);
    }

    private void getDealList() {
        NetWork.getInstance().requestDealList(GameName, MyApplication.id, ReverseOrder, status, String.valueOf(page_next), new OkHttpClientManager.ResultCallback<DealBean>() {

            @Override
            public void onResponse(DealBean response) {
                // The "a" field is parsed as an int, and only values above zero count as success;
                // a non-numeric value throws NumberFormatException.
                if (Integer.parseInt(response.getA()) > 0) {
                    // Only this response's list is checked, so an empty later page shows the
                    // no-resource image even when earlier rows are still displayed.
                    if (response.getC().getLists().size() == 0) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    // Rows are only ever appended and the list is never cleared here, so it grows
                    // with each page.
                    allDealData.addAll(response.getC().getLists());
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                    page_next = page_next+1;
                    page_total = response.getC().getTotal_page();
                } else {
                    LogUtils.e("获取商品列表返回数据失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The footer offers a retry instead of loading for ever.
                adapter.loadMoreFail();
            }
        });
    }

}
