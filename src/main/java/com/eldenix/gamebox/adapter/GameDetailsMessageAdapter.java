/*
 * Shows a game's news messages: each row inflates message_item_layout, loads pic1 into a Fresco
 * view and shows the post title, keywords and id. The whole MessageNewsResult is kept and its
 * lists are read on every bind and count, so neither it nor its list may be null. A click listener
 * set through setOnClickListener is attached to each row at bind time and receives the row view
 * and its position.
 */
package com.eldenix.gamebox.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.MessageNewsResult;

/**
 * 游戏详情——》消息 RecyclerView.Adapter
 */

public class GameDetailsMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MessageNewsResult datas;

    /**
     * Optional; when null at bind time, rows get no click handler.
     */
    private OnItemClickListener clickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public GameDetailsMessageAdapter(MessageNewsResult datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are dropped; the params set
        // next make each row span the full width and wrap its height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Each field reads the same list entry at position; pic1 must not be null, since
            // Uri.parse throws on null.
            itemViewHolder.simpleDraweeView.setImageURI(Uri.parse(datas.getLists().get(position).getPic1()));
            itemViewHolder.tv_title.setText(datas.getLists().get(position).getPost_title());
            itemViewHolder.tv_gameName.setText(datas.getLists().get(position).getPost_keywords());
            // The count field shows the item's id.
            itemViewHolder.tv_count.setText(datas.getLists().get(position).getId());
        }
        // A listener set after a row is bound only reaches rows bound afterwards.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, which can be stale if items move
                    // without a rebind.
                    clickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the held result's list.
        return datas.getLists().size();
    }

    /**
     * Caches the image and three text views per row so binds do not look them up again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView simpleDraweeView;
        private TextView tv_title;
        private TextView tv_gameName;
        private TextView tv_count;

        public ItemViewHolder(View view) {
            super(view);
            simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.message_sdv);
            tv_title = (TextView) view.findViewById(R.id.message_tv1);
            tv_gameName = (TextView) view.findViewById(R.id.message_tv2);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
        }
    }


    //创建一个回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
