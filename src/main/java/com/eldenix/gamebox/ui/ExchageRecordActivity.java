/*
 * Shows the logged-in user's points-mall exchange records as a paged RecyclerView, with
 * pull-to-refresh and loading of the next page when the list is scrolled to its end. getData
 * fetches the page held in currentPage and appends the records to lists, which the activity and
 * ExchageAdapter share by reference, so every change is followed by notifyDataSetChanged.
 * Scrolling to the footer advances currentPage unless isDataOver is set, and pull-to-refresh
 * starts again from page 1. Rows whose type is "1" show a gift code with a copy button that
 * reaches pasteGift through OnItemButtonClickListener; other rows show either a prompt that opens
 * AddressActivity or the delivery details.
 */
package com.eldenix.gamebox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ExchageRecordResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;
import com.eldenix.gamebox.view.AddressActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ExchageRecordActivity extends BaseActivity {

    /**
     * The same list object is handed to ExchageAdapter, so the adapter sees every clear and append
     * here once notifyDataSetChanged is called.
     */
    private List<ExchageRecordResult.CBean.ListsBean> lists;
    private RecyclerView mall_exchage_rv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page number sent to the server; scrolling to the end raises it, refresh sets it to
     * 1, and a failed request for a later page lowers it again.
     */
    private int currentPage = 1;
    private ExchageAdapter exchageAdapter;
    private LinearLayoutManager mLayoutManager;
    //Itemview中Textview的点击监听
    private interface OnItemButtonClickListener {
        void onButtonClick(View view, int position);
        void onItemClick(View view, int position);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage_record);
        initTitle(R.id.navigation_title, R.id.tv_back, "兑换记录");
        // The score is read from MyApplication once, when the screen is created.
        exchangerecord_tv_score = (TextView) findViewById(R.id.exchangerecord_tv_score);
        exchangerecord_tv_score.setText(MyApplication.score);
        lists = new ArrayList<>();
        mall_exchage_rv = (RecyclerView)findViewById(R.id.mall_exchage_rv);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mall_exchage_rv.setLayoutManager(mLayoutManager);
        // The adapter gets the activity's own list, not a copy.
        exchageAdapter = new ExchageAdapter(lists);
        exchageAdapter.setOnItemButtonClickListener(new OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens AddressActivity with the tapped record's lid under the key "lid".
                Intent intent = new Intent(context, AddressActivity.class);
                intent.putExtra("lid", lists.get(position).getLid());
                startActivity(intent);
            }

            @Override
            public void onButtonClick(View view, int position) {
                // An empty code is not copied; the user is told to contact support instead.
                if (lists.get(position).getIntegral_number().equals("")) {
                    Util.toast(context,"礼包码为空，请联系客服");
                } else {
                    pasteGift(lists.get(position).getIntegral_number());
                }
            }
        });
        mall_exchage_rv.setAdapter(exchageAdapter);
        mall_exchage_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // The footer is the last adapter position, so this holds only when the footer is
                // on screen: with 10 records the count is 11, and lastVisibleItem 10 gives 10 + 1
                // == 11. With no records the count is 0 and 0 + 1 never equals it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == exchageAdapter.getItemCount()) {
                    currentPage++;
                    swipeRefreshLayout.setRefreshing(false);
                    LogUtils.e("onScrollStateChanged刷新");
                    if(isDataOver){
                        return ;
                    }
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so that the idle check above knows whether the footer
                // was reached.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        getData();

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.mall_exchage_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                // Resetting to 1 makes getData clear the list before refetching, with scroll
                // paging on again.
                currentPage = 1;
                isDataOver = false;
                getData();
            }
        });
    }

    /**
     * Last adapter position the layout manager reported as visible; starts at 0.
     */
    private int lastVisibleItem = 0;
    /**
     * Set once the server reports the current page equals the total; a refresh clears it.
     */
    private boolean isDataOver = false;
    /**
     * Copies s to the clipboard. Above Honeycomb it uses android.content.ClipboardManager with a
     * plain-text ClipData labelled "simple text"; otherwise it uses the legacy
     * android.text.ClipboardManager. Both paths show the same toast.
     */
    public void pasteGift(String s){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager c = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText("simple text",s));
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(s);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows the user's score; set once in onCreate.
     */
    private TextView exchangerecord_tv_score;

    /**
     * Fetches currentPage for the logged-in user and appends its records. When not logged in
     * nothing is requested, but page 1 still clears the list.
     */
    private void getData(){
        if(currentPage==1){
            // Cleared before the request returns, and the adapter told at once.
            lists.clear();
            exchageAdapter.notifyDataSetChanged();
        }
        if(MyApplication.isLogined) {
            // The request carries the user id and the page number; the callbacks below update
            // lists and the spinner.
            NetWork.getInstance().getExchageRecordUrl(MyApplication.id,currentPage,new OkHttpClientManager.ResultCallback<ExchageRecordResult>() {
                @Override
                public void onError(Request request, Exception e) {
                    // The spinner stops, and a failed later page is asked for again by the next
                    // scroll to the end.
                    swipeRefreshLayout.setRefreshing(false);
                    if (currentPage > 1) {
                        currentPage--;
                    }
                }

                @Override
                public void onResponse(final ExchageRecordResult result) {
                    // A null result leaves the list, the page and the spinner as they are.
                    if (result == null) {
                        return;
                    }
                    // "1" in A marks success; any other value shows the server's message from B.
                    if (result.getA().equals("1")) {
                        // The page values are compared as strings, so "3" and "3" set isDataOver;
                        // that last page's records are still appended below.
                        if (result.getC().getNow_page().equals(result.getC().getTotal_page())){
                            isDataOver = true;
                        }
                        for (int i = 0; i < result.getC().getLists().size(); i++) {
                            lists.add(result.getC().getLists().get(i));
                        }
                        exchageAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Util.toast(ExchageRecordActivity.this, result.getB());
                    }
                }
            });
        }
    }

    /**
     * Row types: each record is a TYPE_ITEM row, followed by one TYPE_FOOTER row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Binds records to item rows and adds one trailing footer row, which exists only when there is
     * at least one record.
     */
    private class ExchageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ExchageRecordResult.CBean.ListsBean> lists;

        /**
         * Set by the activity; the click handlers check for null, so clicks do nothing until it is
         * set.
         */
        private OnItemButtonClickListener mOnItemButtonClickListener;
        public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
            this.mOnItemButtonClickListener = onItemButtonClickListener;
        }

        public ExchageAdapter(List<ExchageRecordResult.CBean.ListsBean> lists) {
            this.lists = lists;
        }
        /**
         * Holds the views for both kinds of record; binding hides whichever group a record does
         * not use.
         */
        class ItemViewHolder  extends RecyclerView.ViewHolder {
            private SimpleDraweeView simpleDraweeView;
            private TextView tv_name, tv_price, tv_id,tv_quatity, exchagerecord_tv_notwrite,exchagerecord_tv_name, exchagerecord_tv_tel, exchagerecord_tv_address, exchagerecord_tv_tai,exchangerecord_tv_virtual;
            private LinearLayout exchagerecord_ll_writed;
            private Button exchage_btn_copy;
            public ItemViewHolder (View itemView) {
                super(itemView);
                simpleDraweeView = (SimpleDraweeView)itemView.findViewById(R.id.exchage_item_sdv);
                tv_name = (TextView)itemView.findViewById(R.id.exchage_tv_name);
                tv_price = (TextView)itemView.findViewById(R.id.exchage_tv_price);
                tv_id = (TextView)itemView.findViewById(R.id.exchage_tv_id);
                tv_quatity = (TextView)itemView.findViewById(R.id.exchage_tv_quatity);
                exchage_btn_copy = (Button)itemView.findViewById(R.id.exchage_btn_copy);
                //虚拟商品用其他View的参数
                exchangerecord_tv_virtual = (TextView)itemView.findViewById(R.id.exchangerecord_tv_virtual);
                //实际商品用的Textview
                exchagerecord_tv_notwrite = (TextView)itemView.findViewById(R.id.exchagerecord_tv_notwrite);
                //实际商品用的Linearlayout
                exchagerecord_ll_writed = (LinearLayout)itemView.findViewById(R.id.exchagerecord_ll_writed);
                exchagerecord_tv_name = (TextView)itemView.findViewById(R.id.exchagerecord_tv_name);
                exchagerecord_tv_tel = (TextView)itemView.findViewById(R.id.exchagerecord_tv_tel);
                exchagerecord_tv_address = (TextView)itemView.findViewById(R.id.exchagerecord_tv_address);
                exchagerecord_tv_tai = (TextView)itemView.findViewById(R.id.exchagerecord_tv_tai);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder{
            private TextView textView;
            public FooterViewHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.tv_refresh);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Item rows are inflated against the parent without attaching; the footer is inflated
            // with no parent, so both get full-width, wrap-content layout params set explicitly.
            if(viewType == TYPE_ITEM){
                View view = LayoutInflater.from(ExchageRecordActivity.this).inflate(R.layout.exchage_record_item, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(view);
            }else if(viewType == TYPE_FOOTER){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new FooterViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Holders are never reused, so views hidden with GONE for one record are not carried
            // over to another row.
            holder.setIsRecyclable(false);
            // Type "1" rows show the gift code and the copy button and hide the delivery views.
            // Other rows with a null or empty address show only the not-filled prompt, which
            // reports onItemClick. Rows with an address show status, receiver, phone and address.
            if(holder instanceof ItemViewHolder){
                ((ItemViewHolder) holder).simpleDraweeView.setImageURI(Uri.parse(lists.get(position).getImage()));
                ((ItemViewHolder) holder).tv_name.setText(lists.get(position).getName());
                ((ItemViewHolder) holder).tv_price.setText(lists.get(position).getPrice()+"积分");
                ((ItemViewHolder) holder).tv_id.setText(lists.get(position).getOrderid());
                ((ItemViewHolder) holder).tv_quatity.setText("兑换时间："+lists.get(position).getReceive_time());
                //判断是实物还是虚拟
                if (lists.get(position).getType().equals("1")) {
                    ((ItemViewHolder) holder).exchangerecord_tv_virtual.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).exchangerecord_tv_virtual.setText("礼包码："+lists.get(position).getIntegral_number());
                    ((ItemViewHolder) holder).exchagerecord_ll_writed.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).exchagerecord_tv_notwrite.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).exchage_btn_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemButtonClickListener != null) {
                                // position is the final bind-time index, passed back so the
                                // activity can look up lists.get(position).
                                mOnItemButtonClickListener.onButtonClick(holder.itemView,position);
                            }
                        }
                    });
                }else{
                    //实物，判断地址能不能为空
                    if (lists.get(position).getAddress() == null || lists.get(position).getAddress().equals("")) {
                        //Gone掉没用的参数
                        ((ItemViewHolder) holder).exchangerecord_tv_virtual.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).exchagerecord_ll_writed.setVisibility(View.GONE);
                        //设置点击监听
                        ((ItemViewHolder) holder).exchagerecord_tv_notwrite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnItemButtonClickListener != null) {
                                    mOnItemButtonClickListener.onItemClick(holder.itemView,position);
                                }
                            }
                        });
                    }else{
                        ((ItemViewHolder) holder).exchangerecord_tv_virtual.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).exchagerecord_tv_notwrite.setVisibility(View.GONE);
                        if (lists.get(position).getAddress() != null || !lists.get(position).getAddress().equals("")) {
                            ((ItemViewHolder) holder).exchagerecord_tv_tai.setText("状态："+lists.get(position).getStatus());
                            ((ItemViewHolder) holder).exchagerecord_tv_name.setText("收货人："+lists.get(position).getRealname());
                            ((ItemViewHolder) holder).exchagerecord_tv_tel.setText("手机："+lists.get(position).getTel());
                            ((ItemViewHolder) holder).exchagerecord_tv_address.setText("收获地址："+lists.get(position).getAddress());
                        }
                    }
                }
            }
            // The footer always shows the same string resource.
            if(holder instanceof FooterViewHolder){
                ((FooterViewHolder) holder).textView.setText(R.string.footer_nav);
            }
        }


        @Override
        public int getItemCount() {

            // 0 records give 0 rows, with no footer; 10 records give 11 rows, the last being the
            // footer.
            return lists.size() == 0 ? 0 : lists.size() + 1;
        }
        @Override
        public int getItemViewType(int position) {
            // The last position is the footer: with 10 records, position 10 is TYPE_FOOTER and
            // positions 0 to 9 are items.
            if(position + 1 == getItemCount()){
                return TYPE_FOOTER;
            }else{
                return TYPE_ITEM;
            }
        }
    }
}
