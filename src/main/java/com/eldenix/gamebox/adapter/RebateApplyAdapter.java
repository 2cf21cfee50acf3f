/*
 * Lists rebate entries, one row each with a game name, amount, date and an apply button.
 * onCreateViewHolder inflates item_rebate_apply. onBindViewHolder fills the row and, if a listener
 * is set, sends button clicks to OnItemClickListenerImp with the row's adapter position.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.RebateBean;
import com.eldenix.gamebox.myinterface.OnItemClickListenerImp;

import java.util.List;

public class RebateApplyAdapter extends RecyclerView.Adapter<RebateApplyAdapter.RebateViewHolder> {

    private Context mContext;

    /**
     * Must be non-null, because getItemCount calls size() on it, even though onBindViewHolder
     * tolerates null or empty.
     */
    private List<RebateBean.CBean> mBeans;

    private OnItemClickListenerImp clickListenerImp;

    public RebateApplyAdapter(Context context, List<RebateBean.CBean> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    /**
     * Set this before rows are bound; rows already bound keep whatever button handler they had.
     */
    public void setClickListener(OnItemClickListenerImp listener) {
        this.clickListenerImp = listener;
    }

    @Override
    public RebateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rebate_apply,parent,false);
        return new RebateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RebateViewHolder holder, int position) {
        // Exits early on a null or empty list, so no row views are touched.
        if (mBeans == null || mBeans.isEmpty()) {
            return;
        }
        RebateBean.CBean bean = mBeans.get(position);
        // A null entry leaves the row as inflated, or as it was last bound if the holder was
        // reused.
        if (null == bean) {
            return;
        }
        holder.gameName.setText(bean.getGamename());
        holder.money.setText(bean.getUser_amount());
        holder.time.setText(bean.getDate());
        if (clickListenerImp != null) {
            holder.btnRebate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter position at click time; this is RecyclerView.NO_POSITION
                    // (-1) if the item was removed before the next layout.
                    clickListenerImp.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    class RebateViewHolder extends RecyclerView.ViewHolder {
        private TextView gameName;
        private TextView money;
        private TextView time;
        private Button btnRebate;

        public RebateViewHolder(View itemView) {
            super(itemView);
            gameName = (TextView) itemView.findViewById(R.id.text_rebate_game_name);
            money = (TextView) itemView.findViewById(R.id.text_rebate_money);
            time = (TextView) itemView.findViewById(R.id.text_rebate_time);
            btnRebate = (Button) itemView.findViewById(R.id.button_rebate_apply);
        }
    }
}
