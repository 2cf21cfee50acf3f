/*
 * Shows a list of news items followed by one footer row, using RecyclerView view types.
 * getItemCount adds one slot after the data when the list is non-empty, and getItemViewType marks
 * that last slot as the footer. onCreateViewHolder and onBindViewHolder branch on the type to
 * inflate and fill either an item row or the footer. The footer text changes once the last loaded
 * item's id equals its lastid, and row taps go to an optional listener.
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

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MessageNewsResult.ListsBean> datas;
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    private OnItemClickListener clickListener;

    public void setOnClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //item点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list is kept by reference, so the caller can add pages to it and then tell the adapter
     * to refresh.
     */
    public MessageAdapter(List<MessageNewsResult.ListsBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 news items getItemCount returns 11, so position 10 is the footer and positions 0
        // to 9 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Layout params are set by hand because inflating with a null parent leaves the root
            // without RecyclerView params; with these params the row spans the full width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MessageAdapter.ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MessageAdapter.FooterViewHolder(view);
        }
        // Reached only for a view type other than the two constants, and getItemViewType returns
        // only those two.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageAdapter.ItemViewHolder) {
            MessageAdapter.ItemViewHolder itemHolder = (MessageAdapter.ItemViewHolder) holder;
            itemHolder.simpleDraweeView.setImageURI(Uri.parse(datas.get(position).getPic1()));
            itemHolder.tv_title.setText(datas.get(position).getPost_title());
            itemHolder.tv_gameName.setText(datas.get(position).getPost_keywords());
            // The count field is filled with the item's id.
            itemHolder.tv_count.setText(datas.get(position).getId());
        }
        if (holder instanceof MessageAdapter.FooterViewHolder) {
            if (datas.size() != 0) {
                // The footer sits at position size, so position - 1 is the last data item. When
                // that item's id equals its lastid, the footer switches to its no-more text;
                // otherwise the layout's own text stays.
                if (datas.get(position - 1).getId().equals(datas.get(position - 1).getLastid())) {
                    ((MessageAdapter.FooterViewHolder) holder).textView.setText("没有更多的资讯了");
                }
            }
        }
        // The listener is read at bind time, so a listener set later affects only rows bound after
        // it is set.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position given to this bind, captured in the closure, along with
                    // the whole row view.
                    clickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so a footer never appears on its own.
        return datas.size() == 0 ? 0 : datas.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView tv_title;
        private TextView tv_gameName;
        private TextView tv_count;

        public ItemViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.message_sdv);
            tv_title = (TextView) itemView.findViewById(R.id.message_tv1);
            tv_gameName = (TextView) itemView.findViewById(R.id.message_tv2);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_refresh);
        }
    }
}
