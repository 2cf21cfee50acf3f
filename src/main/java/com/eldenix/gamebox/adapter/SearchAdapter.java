/*
 * Shows search results as rows with a game icon and name, and hands the clicked row's data object
 * to a listener. The adapter keeps the list reference it was given and reads it at bind time and
 * at click time. A listener set after rows are bound still receives clicks, because the handler
 * checks the field when the click happens.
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
import com.eldenix.gamebox.domain.AllSearchResult;

import java.util.List;

/**
 * 搜索结果适配器：游戏图标和名称，点击回调该行的数据
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemViewHolder> {
    private List<AllSearchResult> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, AllSearchResult data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SearchAdapter(List<AllSearchResult> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // datas must be non-null and must cover position, since get and size are called on it
        // directly.
        AllSearchResult result = datas.get(position);
        holder.tv_game_name.setText(result.getGamename());
        // Uri.parse throws on null, so a result without pic1 gets no image call.
        if (result.getPic1() != null) {
            holder.game_item_sdv.setImageURI(Uri.parse(result.getPic1()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, and
                // NO_POSITION is skipped, so a click on a row that is being removed or rebound
                // does not index the list wrongly.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.itemView, datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView game_item_sdv;
        TextView tv_game_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            game_item_sdv = (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);
            tv_game_name = (TextView) itemView.findViewById(R.id.tv_game_name);
        }
    }
}
