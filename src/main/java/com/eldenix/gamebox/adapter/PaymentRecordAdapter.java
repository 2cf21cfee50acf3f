/*
 * Shows payment records in a RecyclerView and adds one footer row after the last record whenever
 * the list is non-empty. getItemCount reports size + 1, and getItemViewType marks the final
 * position as the footer. onCreateViewHolder inflates the matching layout for each type.
 * onBindViewHolder fills the time, amount, payment method and state for a record. It switches the
 * footer's text to "no more records" when the first record's lastid equals the last shown record's
 * id.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.PayRecordsResult;

import java.util.List;

public class PaymentRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Held by reference and used without a null check, so it must be non-null.
     */
    private List<PayRecordsResult.DataBean.ListsBean> lists = null;
    //    定义两个常量
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    public PaymentRecordAdapter(Context context, List<PayRecordsResult.DataBean.ListsBean> lists) {
        this.context = context;
        this.lists = lists;
    }


    /**
     * Both layouts are inflated with a null root, which drops their XML layout params; the
     * explicit RecyclerView.LayoutParams give full width and wrapped height.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new PaymentRecordAdapter.ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {//底部cell，上拉刷新
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new PaymentRecordAdapter.FooterViewHolder(view);
        }
        // Unreachable for the two types that getItemViewType returns.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are excluded from recycling, so each bound row keeps its own views.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.tv_time.setText(lists.get(position).getTime());
            itemHolder.tv_money.setText(lists.get(position).getMoney());
            // The payment-method column shows getOther() in the view with id tv_paypay.
            itemHolder.tv_payway.setText(lists.get(position).getOther());
            itemHolder.tv_state.setText(lists.get(position).getState());
        }

        if (holder instanceof FooterViewHolder && lists.size() != 0) {
            // position - 1 is the last record because the footer sits at lists.size(). With 10
            // records, this compares lists.get(0).getLastid() with lists.get(9).getId().
            // getLastid() must not return null.
            if (lists.get(0).getLastid().equals(lists.get(position - 1).getId())) {
                ((FooterViewHolder) holder).textView.setText("没有更多的记录了");
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so the footer never appears on its own.
        return lists.size() == 0 ? 0 : lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //        因为最后一个是FootView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_payway;
        private TextView tv_state;


        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_payway = (TextView) itemView.findViewById(R.id.tv_paypay);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    // 底部View。
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer label that may be replaced with the end-of-list text.
         */
        private TextView textView;

        public FooterViewHolder(View footerView) {
            super(footerView);
            textView = (TextView) footerView.findViewById(R.id.tv_refresh);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
