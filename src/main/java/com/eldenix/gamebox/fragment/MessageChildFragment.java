/*
 * Shows one category of messages as a list with pull-to-refresh and scroll-to-end paging, and
 * opens a detail screen for a tapped item. getAllMessageData fetches a page for the index from the
 * arguments and appends it to datas, the list that EventAdapter binds from; for page 1 it empties
 * that list first. A refresh resets isDataOver and pagecode and reloads page 1. The scroll
 * listener raises pagecode and fetches the next page once scrolling stops with the last row
 * visible. The fragment itself is the adapter's click listener.
 */
package com.eldenix.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.EventAdapter;
import com.eldenix.gamebox.domain.EventBean;
import com.eldenix.gamebox.domain.MessageNewsResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.MessageDetailsActivity;
import com.eldenix.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MessageChildFragment extends BaseFragment implements EventAdapter.OnItemClickListener{
    private int index;
    private RecyclerView recyclerView;
    private EventAdapter eventAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<EventBean.ListsBean> mBeans;
    /**
     * Position of the last visible row, updated on every scroll and compared with the item count
     * when scrolling stops.
     */
    private int lastVisibleItem = 0;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last page requested. getAllMessageData's parameter shadows this field, so its callbacks
     * write it through MessageChildFragment.this.
     */
    private  int pagecode =1;
    private boolean isDataOver = false;
    private List<MessageNewsResult.ListsBean> datas = new ArrayList<>();

    public static Fragment getInstance(int index){
        MessageChildFragment fragment = new MessageChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            index=bundle.getInt("index");}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_message_child,container,false);
        initView();

        return fragment_view;
    }

    private void initView() {
        mBeans = new ArrayList<EventBean.ListsBean>();
        // The fragment passes itself as the click listener, so onClick below receives each tapped
        // item's url and id.
        eventAdapter =new EventAdapter(datas,this);
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.message_rv);
        refreshLayout = (SwipeRefreshLayout) fragment_view.findViewById(R.id.message_srl);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over. Page 1 is requested with a literal argument, so setting
                // pagecode to 1 afterwards still leaves the next scroll asking for page 2.
                LogUtils.e("swipeRefreshLayout刷新");
                //1、重新初始状态
                isDataOver = false;
                //2、重新获得数据
                getAllMessageData(1);
                //3、重新设置分页大小
                pagecode = 1;
            }
        });

        //滑动最底部自动加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows, a last visible position of 19 plus 1 equals 20. When
                // scrolling stops on an unfinished list, pagecode is raised and the next page is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == eventAdapter.getItemCount() && !isDataOver) {
                    pagecode++;
                    refreshLayout.setRefreshing(false);
                    //加载更多数据
                    LogUtils.e("onScrollStateChanged刷新");
                    getAllMessageData(pagecode);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mLayoutManager is assigned after this listener is registered, but this callback
                // only runs after layout, and by then the field is set.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        recyclerView.setHasFixedSize(true);
        //给recyclerview设置layoutmanager
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        recyclerView.setAdapter(eventAdapter);

        // Page 1 is requested on every view creation; getAllMessageData clears datas first, so the
        // rows are not doubled.
        getAllMessageData(1);
    }

    private void getAllMessageData(final int pagecode) {
        // Page 1 empties the shared list and notifies at once, so a refresh blanks the list before
        // the response arrives.
        if(pagecode==1&&datas!=null){
            datas.clear();
            eventAdapter.notifyDataSetChanged();
        }
        NetWork.getInstance().getGameMessageUrl(index, pagecode, new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The spinner stops, and a failed later page goes back off the page counter so
                // that the next scroll to the end asks for it again.
                refreshLayout.setRefreshing(false);
                if(pagecode>1){
                    MessageChildFragment.this.pagecode = pagecode - 1;
                }
            }

            @Override
            public void onResponse(MessageNewsResult response) {
                // A null response, or one without a list, is checked before its page fields are
                // read.
                if(response==null||response.getLists()==null){
                    return;
                }
                // Example: now_page 2 with total_page 2 sets isDataOver, and the scroll listener
                // then stops asking for more until a refresh clears the flag.
                if(response.getNow_page()==response.getTotal_page()){
                    isDataOver = true;
                }
                LogUtils.e(response.getNow_page()+"传的值="+response.getTotal_page());
                datas.addAll(response.getLists());
                eventAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);

            }
        });
    }
    @Override
    public void onClick(String url, String id) {
                 MessageDetailsActivity.startSelf(getContext(), url);
    }
}
