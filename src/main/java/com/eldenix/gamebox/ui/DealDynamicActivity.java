/*
 * Lists completed deals page by page, with pull-to-refresh and load-more. page_next and page_total
 * are shared by the load-more listener, the refresh reset and each response handler. The adapter
 * renders allDealData directly. Network callbacks report the load-more state by posting delayed
 * messages to the handler. Tapping a row opens DealDetailActivity in its sold mode.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.DealAdapter;
import com.eldenix.gamebox.domain.DealBean;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealDynamicActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView activityTitle;
    private ImageView imageLeft;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DealAdapter adapter;
    /**
     * This is the same list instance the adapter renders, so every add or clear must be followed
     * by notifyDataSetChanged.
     */
    private List<DealBean.CBean.ListsBean> allDealData;
    /**
     * page_next is the next page to request, starting at 1; each accepted response overwrites
     * page_total.
     */
    private int page_next = 1;
    private int page_total = 1;     /*总页数*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_dynamic);

        APPUtil.settoolbar(getWindow(), this);

        // Created before initViews, because the adapter built there wraps this list.
        allDealData = new ArrayList<>();
        initViews();

        getDealList();
    }

    private void initViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("成交动态");

        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_dynamic);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDealList_refresh();
            }
        });

        adapter = new DealAdapter(R.layout.item_deal, allDealData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail as DD_ALL_SELLOUT, so its buy button shows inactive and has no
                // listener.
                DealDetailActivity.startSelf(DealDynamicActivity.this,allDealData.get(position).getId(),DealDetailActivity.DD_ALL_SELLOUT);
            }
        });

        RecyclerView recyclerView =(RecyclerView)findViewById(R.id.recycler_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // More pages remain while page_next is at most page_total. For example, after page
                // 3 of 3 is accepted page_next is 4, which exceeds 3, so message 101 marks the end
                // after one second instead of sending a request.
                if(page_next <= page_total){
                    getDealList();
                }else {
                    handler.sendEmptyMessageDelayed(101,1000);
                }
            }
        }, recyclerView);
    }

    /**
     * Returns the list and both counters to their starting state before requesting page 1 again.
     */
    private void getDealList_refresh() {
        allDealData.clear();
        adapter.notifyDataSetChanged();
        page_next = 1;
        page_total = 1;
        getDealList();
    }

    private void getDealList() {
        // The page number is sent as a decimal string. The time and sell-out constants come from
        // DealActivity.
        NetWork.getInstance().requestDealList("",
                MyApplication.id,
                DealActivity.TIME_NAVIGATION,
                DealActivity.TYPE_SELLOUT,
                String.format("%d", page_next),
                new OkHttpClientManager.ResultCallback<DealBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Message 103 marks the load-more as failed, and the refresh spinner is
                        // stopped.
                        handler.sendEmptyMessageDelayed(103, 100);
                        swipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(DealBean response) {
                        // Message 102 is posted for every response, including a failure code, so
                        // the load-more state always ends.
                        handler.sendEmptyMessageDelayed(102, 100);
                        swipeRefreshLayout.setRefreshing(false);
                        if (Integer.parseInt(response.getA()) > 0) {
                            int now_page = response.getC().getNow_page();
                            // A response is accepted only when the server's now_page equals
                            // page_next. For example, a late second reply for page 2 arriving
                            // after page_next became 3 is dropped without advancing the counters.
                            if(page_next == now_page){
                                // Items whose id is already in the list are skipped, so
                                // overlapping pages add no duplicate rows.
                                for(int i=0;i<response.getC().getLists().size();i++){
                                    boolean shouldAdd = true;
                                    for(int j=0;j<allDealData.size();j++){
                                        if(response.getC().getLists().get(i).getId().equals(allDealData.get(j).getId())){
                                            shouldAdd = false;
                                            break;
                                        }
                                    }
                                    if(shouldAdd){
                                        allDealData.add(response.getC().getLists().get(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // The counters advance only after the items are merged.
                                page_next += 1;
                                page_total = response.getC().getTotal_page();
                            }
                        } else {
                            LogUtils.e("获取成交动态返回数据失败");
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left: {
                finish();
                break;
            }
        }
    }

    /**
     * Receives the delayed messages from the callbacks: 101 ends load-more, 102 completes it and
     * 103 marks it failed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 101:{
                    adapter.loadMoreEnd();
                    break;
                }
                case 102:{
                    adapter.loadMoreComplete();
                    break;
                }
                case 103:{
                    adapter.loadMoreFail();
                    break;
                }
            }
        }
    };

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DealDynamicActivity.class);
        context.startActivity(intent);
    }
}
