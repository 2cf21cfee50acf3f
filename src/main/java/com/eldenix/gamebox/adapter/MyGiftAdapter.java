/*
 * Lists the user's gift codes in a RecyclerView, with a footer row after them. getItemCount adds
 * one slot after the data when the list is non-empty, getItemViewType labels that slot as the
 * footer, and the create and bind methods branch on the type. Each item row shows the gift's
 * image, name, code and time. Its copy button and the row itself report to separate listener
 * methods. The public flag decides whether the footer shows its no-more text, and it is read only
 * when the footer is bound.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.MyGift;

import java.util.List;

public class MyGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<MyGift.CBean.ListsBean> datas;
    private Context context;
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    /**
     * Callers set this once nothing more can load. The footer reads it only during binding, so the
     * change shows only after the footer row is bound again.
     */
    public boolean flag = false;
    private OnItemClickListener onClickItemLitener;

    /**
     * Optional: both click handlers check it for null, so while it is unset, taps do nothing.
     */
    public void setOnClickItemLitener(OnItemClickListener onClickItemLitener) {
        this.onClickItemLitener = onClickItemLitener;
    }

    public MyGiftAdapter(List<MyGift.CBean.ListsBean> datas, Context context) {
        this.datas= datas;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 gifts the count is 5, so position 4 is the footer and positions 0 to 3 are gifts.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM){
            // Inflating with a null parent gives the root no RecyclerView params, so full-width
            // params are set here explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_hotbag_item,null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        }
        else if (viewType == TYPE_FOOTER){
            View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot,null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.game_item_sdv.setImageURI(Uri.parse(datas.get(position).getCard_image()));
            itemHolder.tv.setText(datas.get(position).getName());
            // The gift code gets a fixed prefix, and its colour is parsed from the hex literal on
            // every bind.
            itemHolder.tv3.setText("礼包码："+datas.get(position).getCard_info());
            itemHolder.tv3.setTextColor(Color.parseColor("#ec3a3e"));
            itemHolder.tv2.setText(datas.get(position).getTime());
            itemHolder.btn.setText("复制");
            itemHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=onClickItemLitener){
                        // The callback receives the bound position and the whole row view rather
                        // than the button, so the listener can reach the row's other views, such
                        // as the code text.
                        onClickItemLitener.onButtonClick(position,holder.itemView);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=onClickItemLitener){
                        // Uses the same arguments as the button callback; only the interface
                        // method tells the two kinds of tap apart.
                        onClickItemLitener.onItemClick(position,holder.itemView);
                    }
                }
            });
        }
        if (holder instanceof FooterViewHolder){
            // Here the footer text depends only on flag, not on the ids in the data.
            if (flag){
                ((FooterViewHolder) holder).textView.setText("没有更多的数据了");
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so no footer is shown without gifts.
        return datas.size() == 0 ? 0 : datas.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView game_item_sdv;
        TextView tv;
        Button btn;
        TextView tv2;
        TextView tv3;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_content);
            tv2 = (TextView) itemView.findViewById(R.id.game_tv_content);
            tv3 = (TextView) itemView.findViewById(R.id.game_tv_size);
            btn = (Button) itemView.findViewById(R.id.btn_download);
            game_item_sdv = (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public FooterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_refresh);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position, View v);

        void onButtonClick(int position, View v);

    }
}
