/*
 * Lists the current user's deal records of one kind, chosen by the "model" argument, with
 * pull-to-refresh, paged loading and per-row actions. onCreateView resets paging, builds the views
 * and fetches page page_next. The response callback filters rows already present by id and appends
 * the rest, then advances the page counter. Adapter load-more state is driven through the handler
 * with delayed messages, never directly from the callbacks. A row tap opens its detail screen in a
 * mode derived from its status. Child buttons show the usage dialog, take a listing off the shelf
 * through offShelfListenerImpl, or open the sell screen in modify mode.
 */
package com.eldenix.gamebox.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.DealRecordAdapter;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.DealRecordBean;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.DealDetailActivity;
import com.eldenix.gamebox.ui.DealSellActivity;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class DealRecordFragment extends Fragment {
    private LinearLayout dealLayout;
    private ConstraintLayout emptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private List<DealRecordBean.CBean.ListsBean> allRecordData;
    private DealRecordAdapter adapter;
    /**
     * Read from the "model" argument and sent as a string in every requestDealRecord call.
     */
    private int mModel;
    private int page_next = 1;
    private int page_total = 1;
    // 101: no more data, 102: load complete, 103: load failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    adapter.loadMoreEnd();
                    break;
                case 102:
                    adapter.loadMoreComplete();
                    break;
                case 103:
                    adapter.loadMoreFail();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_deal_record, container, false);

        // This requires a non-null argument bundle; a missing "model" key yields 0.
        mModel = getArguments().getInt("model");

        allRecordData = new ArrayList<>();
        // Paging and the list are reset on every view creation, so a recreated view starts again
        // from page 1.
        page_next = 1;
        page_total = 1;
        initViews(view);
        getDealRecord();
        return view;
    }

    private void initViews(View view) {
        dealLayout = (LinearLayout) view.findViewById(R.id.deal_root);
        emptyLayout = (ConstraintLayout) view.findViewById(R.id.empty_root);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.deal_record_root);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first removes stale rows at once, and resetting page_next
                // to 1 makes the following request fetch the first page again.
                allRecordData.clear();
                adapter.notifyDataSetChanged();
                page_next = 1;
                page_total = 1;

                getDealRecord();
            }
        });

        adapter = new DealRecordAdapter(R.layout.item_deal_record, allRecordData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Maps the row's status string to a detail mode: "-2" becomes 0, "-1" becomes 1,
                // and so on up to "3", which becomes 5. For example, status "0" opens mode 2. A
                // status outside these keys returns null, and unboxing it into int throws
                // NullPointerException.
                Map<String, Integer> type = new HashMap<>();
                type.put("-2", 0);
                type.put("-1", 1);
                type.put("0", 2);
                type.put("1", 3);
                type.put("2", 4);
                type.put("3", 5);

                int model = type.get(allRecordData.get(position).getStatus());

                DealDetailActivity.startSelf(getActivity(), allRecordData.get(position).getId(), model);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.text_howtouse:
                        DialogDealHowtouse.showDialog(getActivity().getSupportFragmentManager());
                        break;
                    case R.id.text_offshelf:

                        // The row's id is passed, and the response handler later finds every row
                        // with that id and updates them.
                        offShelfListenerImpl(allRecordData.get(position).getId());
                        break;
                    case R.id.text_modify:
                        DealSellActivity.startSelfModify(getActivity(), allRecordData.get(position).getId());
                        break;
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Leaves a 5-pixel gap below each row and paints it gray.
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once every page is loaded, the end-of-list footer is shown only after a
                // one-second delay through message 101.
                if (page_next <= page_total) {

                    getDealRecord();
                } else {
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
            }
        }, recyclerView);
    }

    private void getDealRecord() {
        // page_next is sent as the page number, so it must already point at the next unfetched
        // page.
        NetWork.getInstance().requestDealRecord(MyApplication.id, String.valueOf(mModel), String.valueOf(page_next),
                new OkHttpClientManager.ResultCallback<DealRecordBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure page_next is not advanced, so the next load-more retries the
                        // same page.
                        handler.sendEmptyMessageDelayed(103, 100);
                        swipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(DealRecordBean response) {
                        // Message 102 is posted for any parsed response, including one with a
                        // failure code, so the load-more spinner always stops.
                        handler.sendEmptyMessageDelayed(102, 100);
                        swipeRefreshLayout.setRefreshing(false);
                        if (Integer.parseInt(response.getA()) > 0) {
                            // When total_page is 0 nothing changes, so both layouts keep their
                            // current visibility.
                            if (response.getC().getTotal_page() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                dealLayout.setVisibility(View.VISIBLE);
                                int np = response.getC().getNow_page();
                                // A response is applied only if its now_page equals the page
                                // requested. Example: page_next is 2 but now_page comes back as 1,
                                // so the rows are dropped and page_next stays at 2.
                                if (page_next == np) {
                                    // Each incoming row is compared by id against every row
                                    // already held, which costs incoming × held comparisons.
                                    // Duplicates are skipped, so overlapping pages never add a row
                                    // twice.
                                    for (int index = 0; index < response.getC().getLists().size(); index++) {
                                        boolean isSame = false;
                                        for (int index2 = 0; index2 < allRecordData.size(); index2++) {
                                            if (response.getC().getLists().get(index).getId().equals(allRecordData.get(index2).getId())) {
                                                isSame = true;
                                                break;
                                            }
                                        }

                                        if (!isSame) {
                                            allRecordData.add(response.getC().getLists().get(index));
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                    page_next = page_next + 1;
                                    page_total = response.getC().getTotal_page();
                                }
                            }
                        } else {
                            LogUtils.e("获取交易记录返回数据失败");
                        }
                    }
                });
    }

    /**
     * getResources in the constructor needs the fragment to be attached, which holds because
     * initViews creates this during onCreateView.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Paint dividerPaint;

        public SpacesItemDecoration(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint();
            dividerPaint.setColor(getResources().getColor(R.color.common_line_gray_l));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves dividerHeight pixels under every child, including the last one.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Stops at childCount - 1, so no bar is painted under the last visible child. Each bar
            // fills the reserved gap from the child's bottom edge to dividerHeight below it,
            // spanning the width inside the padding.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                float top = child.getBottom();
                float bottom = child.getBottom() + dividerHeight;

                // 通过画笔在下面划条线
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * On a positive result code, as for the record list, every row with the id gets status "-2"
     * and the off-shelf label and is redrawn, so a later tap opens detail mode 0. Otherwise the
     * server's "b" message is toasted.
     */
    private void offShelfListenerImpl(final String id) {
        NetWork.getInstance().requestDealsealOff(id, MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getActivity(), "提交下架失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                if (Integer.parseInt(response.getA()) > 0) {
                    for (int index = 0; index < allRecordData.size(); index++) {
                        if (allRecordData.get(index).getId().equals(id)) {
                            allRecordData.get(index).setStatus_str("已下架");
                            allRecordData.get(index).setStatus("-2");
                            adapter.notifyItemChanged(index);
                        }
                    }
                    Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
