/*
 * Binds recommended games into rows with an icon, a name and welfare text, and reports clicks and
 * long clicks to one listener by position. setData swaps the list reference, and getItemCount
 * treats a null list as empty, so the list can be supplied after construction.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.RecommendedGameBean;

import java.util.List;

/**
 * 首页横向推荐游戏适配器：图标、名称和福利
 */
public class ShouYeRecommendAdapter extends RecyclerView.Adapter<ShouYeRecommendAdapter.ItemViewHolder> {
    private List<RecommendedGameBean.Bean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ShouYeRecommendAdapter(List<RecommendedGameBean.Bean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Only the reference changes; rows already on screen keep their content until the RecyclerView
     * rebinds them.
     */
    public void setData(List<RecommendedGameBean.Bean> datas) {
        this.datas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shouye_recommend, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        RecommendedGameBean.Bean bean = datas.get(position);
        holder.tv_game_name.setText(bean.getGamename());
        holder.game_tv_content.setText(bean.getWelfare());
        if (bean.getPic1() != null) {
            // Uri.parse throws on null, so a missing pic1 skips the image call.
            holder.game_item_sdv.setImageURI(Uri.parse(bean.getPic1()));
        }
        // The handlers are attached only when a listener is already set at bind time. A listener
        // set later takes effect only for rows bound after it.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // the row as it is currently laid out, not the position it had when it was
                    // bound.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so Android also delivers
                    // onItemClick when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView game_item_sdv;
        TextView tv_game_name;
        TextView game_tv_content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            game_item_sdv = (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);
            tv_game_name = (TextView) itemView.findViewById(R.id.tv_game_name);
            game_tv_content = (TextView) itemView.findViewById(R.id.game_tv_content);
        }
    }
}
