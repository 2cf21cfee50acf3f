/*
 * Shows a paged, vertical list of physical goods that can be redeemed for points, limited to the
 * "type" passed in the starting Intent. getData fetches one page per call and appends it to the
 * shared lists field, which the adapter draws with one extra footer row. Scrolling to the footer
 * moves to the next page, and pull-to-refresh starts again from page 1. Tapping an item's button
 * sends an exchange request on a background task and reloads the user's score on success; tapping
 * the row opens the detail screen. The record button opens the exchange history when logged in and
 * the login screen otherwise.
 */
package com.eldenix.gamebox.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.MallExchangeResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 积分商城-实物兑换
 */

public class ExchageActivity extends BaseActivity {

    private RecyclerView mall_exchage_rv;
    /**
     * The adapter holds this same list object, so getData changes it in place and then notifies
     * the adapter instead of replacing it.
     */
    private List<MallExchangeResult.CBean.ListsBean> lists;
    /**
     * These are the values getItemViewType returns: every data row is TYPE_ITEM and the single
     * trailing row is TYPE_FOOTER.
     */
    private final static int TYPE_ITEM = 0,
            TYPE_FOOTER = 1;
    /**
     * This is the 1-based page that getData requests; when it is 1, getData also clears the list
     * before the request.
     */
    private int currentPage = 1;
    private LinearLayoutManager mLayoutManager;
    /**
     * onScrolled updates this on every scroll, and the state listener reads it when scrolling
     * stops to tell whether the footer is in view.
     */
    private int lastVisibleItem = 0;
    /**
     * This is set when the server's current page equals its total page count, and the scroll
     * listener then stops starting new loads.
     */
    private boolean isDataOver = false;
    private ExchageAdapter exchageAdapter;
    private Button exchage_btn_record;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView exchage_tv_score;
    /**
     * This category string comes from the starting Intent and is passed unchanged with every list
     * request.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage);

        initTitle(R.id.navigation_title,R.id.tv_back,"实物兑换");

        exchage_tv_score=(TextView)findViewById(R.id.exchage_tv_score);
        // The score shown is the value cached in MyApplication when the screen is created.
        exchage_tv_score.setText(MyApplication.score);

        type=getIntent().getStringExtra("type");

        lists = new ArrayList<>();
        mall_exchage_rv = (RecyclerView) findViewById(R.id.mall_exchage_rv);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mall_exchage_rv.setLayoutManager(mLayoutManager);

        exchageAdapter = new

                ExchageAdapter(lists);

        exchageAdapter.setOnItemButtonClickListener(new OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The exchange request runs in doInBackground, off the main thread, and the result
                // is handled in onPostExecute on the main thread, where the toast and the score
                // reload start.
                new AsyncTask<Void, Void, ABCResult>() {
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        // The position was captured at bind time and indexes lists directly. This
                        // works because data rows start at position 0 and footer rows get no click
                        // listener.
                        return GetDataImpl.getInstance(context).getExchageGiftUrl(lists.get(position).getGid(), MyApplication.id);
                    }

                    @Override
                    protected void onPostExecute(ABCResult abcResult) {
                        super.onPostExecute(abcResult);
                        // "1" in field A marks success; only then is the score fetched again, and
                        // the server message in B is shown either way; a failed request, with no
                        // A, shows none.
                        if ("1".equals(abcResult.getA())) {
                            getMallScore();
                        }
                        if (abcResult.getA() != null)
                            Util.toast(context, abcResult.getB());

                    }
                }.execute();
            }

            @Override
            public void onGroupItemClick(View view, int position) {
                // The detail screen receives the gift id and name under the keys "id" and "name".
                Intent intent = new Intent(ExchageActivity.this, MallDetailActivity.class);
                intent.putExtra("id", lists.get(position).getGid());
                intent.putExtra("name", lists.get(position).getName());
                startActivity(intent);
            }
        }

        );

        mall_exchage_rv.setAdapter(exchageAdapter);
        // onScrolled records the last visible position, and onScrollStateChanged uses it to load
        // the next page once scrolling stops at the footer.
        mall_exchage_rv.setOnScrollListener(

                new

                        RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // With 10 items the adapter reports 11 rows. The condition
                                // therefore holds when scrolling is idle and the last visible
                                // position is 10, which is the footer.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == exchageAdapter.getItemCount()) //到底部时刷新
                                {
                                    // The page number goes up before the isDataOver check, and
                                    // getData reads it when it builds the request.
                                    currentPage++;
                                    swipeRefreshLayout.setRefreshing(false);
                                    LogUtils.e("onScrollStateChanged刷新");
                                    if (isDataOver)
                                        return;
                                    getData();
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                            }
                        }

        );
        getData();

        exchage_btn_record = (Button)

                findViewById(R.id.exchage_btn_record);
        exchage_btn_record.setOnClickListener(new View.OnClickListener()

                                              {
                                                  @Override
                                                  public void onClick(View v) {
                                                      if (MyApplication.isLogined)
                                                          Util.skip(ExchageActivity.this, ExchageRecordActivity.class);
                                                      else
                                                          Util.skip(ExchageActivity.this, LoginActivity.class);
                                                  }
                                              }

        );

        swipeRefreshLayout = (SwipeRefreshLayout)

                findViewById(R.id.mall_exchage_srl);
        // 设置下拉进度的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // 设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        LogUtils.e("swipeRefreshLayout刷新");
                        // Starts again from page 1 so getData clears the list before new items
                        // arrive, with paging on again.
                        currentPage = 1;
                        isDataOver = false;
                        getData();
                    }
                });

    }

    private void getMallScore() {
        // This reloads the user's points after a successful exchange. Only a response with "1" in
        // A replaces MyApplication.score with the value in C.
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(ExchageActivity.this).getScoreUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                super.onPostExecute(abcResult);
                if ("1".equals(abcResult.getA()))
                    MyApplication.score = abcResult.getC();

            }
        }.execute();
    }


    /**
     * recyclerview的适配器
     */
    private class ExchageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MallExchangeResult.CBean.ListsBean> lists;
        private OnItemButtonClickListener mOnItemButtonClickListener;

        public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
            mOnItemButtonClickListener = onItemButtonClickListener;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView simpleDraweeView;
            private Button exchage_btn_exchage;
            private TextView tv_name, tv_price, tv_quatity;

            public ItemViewHolder(View itemView) {
                super(itemView);
                simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.exchage_item_sdv);
                exchage_btn_exchage = (Button) itemView.findViewById(R.id.exchage_btn_exchage);
                tv_name = (TextView) itemView.findViewById(R.id.exchage_tv_name);
                tv_price = (TextView) itemView.findViewById(R.id.exchage_tv_price);
                tv_quatity = (TextView) itemView.findViewById(R.id.exchage_tv_quatity);

            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_refresh);
            }
        }

        /**
         * The adapter keeps the activity's list reference rather than a copy, so items that
         * getData adds appear after notifyDataSetChanged.
         */
        public ExchageAdapter(List<MallExchangeResult.CBean.ListsBean> lists) {
            this.lists = lists;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder stays null for any view type other than the two constants, but
            // getItemViewType only ever returns those two.
            RecyclerView.ViewHolder holder = null;
            View v = null;
            if (viewType == TYPE_ITEM) {
                v = LayoutInflater.from(ExchageActivity.this).inflate(R.layout.exchage_item, parent, false);
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ItemViewHolder(v);
            } else if (viewType == TYPE_FOOTER) {
                // The footer is inflated without a parent, so explicit RecyclerView layout params
                // are set to make it fill the width.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FooterViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Holders are marked non-recyclable, so each bound row keeps its own views. The click
            // listeners below capture this position and are not reused for another row.
            holder.setIsRecyclable(false);
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).simpleDraweeView.setImageURI(Uri.parse(lists.get(position).getImage()));
                ((ItemViewHolder) holder).tv_name.setText(lists.get(position).getName());
                ((ItemViewHolder) holder).tv_price.setText(lists.get(position).getPrice() + "积分");
                ((ItemViewHolder) holder).tv_quatity.setText("还剩" + lists.get(position).getQuantity() + "件");

                // Listeners are attached only if one was registered before binding. onCreate
                // registers it before it sets the adapter.
                if (mOnItemButtonClickListener != null) {
                    ((ItemViewHolder) holder).exchage_btn_exchage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemButtonClickListener.onItemClick(holder.itemView, position);

                        }
                    });

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemButtonClickListener.onGroupItemClick(holder.itemView, position);
                        }
                    });
                }
            }

            if (holder instanceof FooterViewHolder)
                if (lists.get(position - 1).getGid().equals(lists.get(0).getLastid()))
                    ((FooterViewHolder) holder).textView.setText(R.string.footer_nav);

        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows at all, not even the footer; otherwise one extra row is
            // counted for the footer, so 5 items give 6 rows.
            return (lists.size() == 0) ? 0 : lists.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // The last position is the footer. With 5 items the count is 6, so position 5 returns
            // TYPE_FOOTER and positions 0 to 4 return TYPE_ITEM.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

    }

    private interface OnItemButtonClickListener {
        void onItemClick(View view, int position);

        void onGroupItemClick(View view, int position);
    }

    /**
     * onCreate, the scroll listener and pull-to-refresh all call this. On page 1 the list is
     * emptied and redrawn before the request, so old rows disappear while the first page loads.
     */
    private void getData() {
        if (currentPage == 1) {
            lists.clear();
            exchageAdapter.notifyDataSetChanged();
        }
        // The request carries the category type and the current page. Results come back through
        // the callback, whose onResponse and onError update the list, the spinner and the page
        // counter.
        NetWork.getInstance().getMallListUrl(type, currentPage,

                new OkHttpClientManager.ResultCallback<MallExchangeResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The spinner stops, and a failed later page is asked for again by the
                        // next scroll to the end.
                        swipeRefreshLayout.setRefreshing(false);
                        if (currentPage > 1)
                            currentPage--;
                    }

                    @Override
                    public void onResponse(MallExchangeResult response) {
                        // A code other than "1" leaves the list unchanged and only shows the
                        // server's message from B as a toast.
                        if (response.getA().equals("1")) {
                            // Paging stops once the server reports the current page as the last
                            // one; refresh turns it on again.
                            if (response.getC().getNow_page() == response.getC().getTotal_page())
                                isDataOver = true;
                            // Each page's items are appended after the existing ones, so rows keep
                            // the order in which the responses arrive.
                            for (int i = 0; i < response.getC().getLists().size(); i++)
                                lists.add(response.getC().getLists().get(i));

                            // One full notify redraws every row, including the footer, whose text
                            // depends on which item is now last.
                            exchageAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            Util.toast(context, response.getB());
                        }
                    }

                }

        );
    }


}
