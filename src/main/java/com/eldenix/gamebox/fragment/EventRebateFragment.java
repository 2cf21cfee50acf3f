/*
 * Page fragment for rebate events. getInstance creates it and stores an int flag through setFlag,
 * setLayout supplies its layout, and item clicks from EventAdapter open MessageDetailsActivity.
 * dealView is empty, so the list, adapter, refresh and page fields are never assigned here.
 */
package com.eldenix.gamebox.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.EventAdapter;
import com.eldenix.gamebox.domain.EventBean;
import com.eldenix.gamebox.ui.MessageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利活动页面
 */
public class EventRebateFragment extends WishesBaseFragment implements EventAdapter.OnItemClickListener {
    private List<EventBean.ListsBean> mBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    private EventAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private int page;
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The flag is set directly on the field instead of through arguments, so it lives only on this
     * object.
     */
    public static EventRebateFragment getInstance(int flag){
        EventRebateFragment fragment = new EventRebateFragment();
        fragment.setFlag(flag);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_event_rebate;
    }

    @Override
    protected void dealView(View view) {
    }

    /**
     * Only the url is passed on; the id argument is ignored.
     */
    @Override
    public void onClick(String url, String id) {
        MessageDetailsActivity.startSelf(mContext, url);
    }
}
