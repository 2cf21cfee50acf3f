/*
 * Lists games in a RecyclerView, and the type value given to the constructor decides the list's
 * shape: types 0 and 4 get a footer row after the games, and every other type shows only game
 * rows. getItemCount, getItemViewType and onCreateViewHolder each repeat that type test.
 * onBindViewHolder fills a game row with an image, a name, an optional discount badge and up to
 * six benefit labels. For type 0 it sets the footer text once the last game's id matches its
 * lastid. Row taps go to an optional listener together with the bound game bean.
 */
package com.eldenix.gamebox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.AllGameResult;
import com.eldenix.gamebox.view.CircleBarView;
import com.eldenix.gamebox.view.RoundTextView;

import java.util.List;

public class NewGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AllGameResult.ListsBean> datas;
    List<String> apkNames = null;
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    /**
     * Fixed at construction; the count, view-type and footer decisions all read it.
     */
    private int type;
    //item点击事件的监听接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position,AllGameResult.ListsBean result);
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    /**
     * The list is kept by reference, so the caller can extend it and then tell the adapter to
     * refresh.
     */
    public NewGameAdapter(Context context, List<AllGameResult.ListsBean> datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }
    @Override
    public int getItemCount() {
        if(type==0||type==4) {
            // For types 0 and 4, 8 games give 9 slots, and the extra slot is the footer.
            return datas.size() != 0 ? datas.size() + 1 : 0;
        }else{
            // Other types get exactly one row per game; both branches of this expression come to
            // datas.size().
            return datas.size() != 0 ? datas.size() : 0;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Both checks are needed: for type 2 with 8 games, position 7 passes the position test but
        // must stay an item, because no footer slot exists.
        if (position + 1 == getItemCount() && (type==0||type==4)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER&&(type==0||type==4)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
        // Reached only for a view type that getItemViewType does not produce.
        return null;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bound holder is marked not recyclable, so RecyclerView does not hand it to another
        // position. The label views below are only ever switched to VISIBLE, and a reused holder
        // would keep labels from its earlier game.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.simpleDraweeView.setImageURI(Uri.parse(datas.get(position).getPic1()));
            itemHolder.textView.setText(datas.get(position).getGamename());

            // The badge is shown only when the discount is neither null nor empty. Otherwise it is
            // set to GONE, so it takes no space in the row.
            if(datas.get(position).getBox_discount()!=null && !"".equals(datas.get(position).getBox_discount())){
                itemHolder.rtv_discount.setText(datas.get(position).getBox_discount());
                itemHolder.rtv_discount.setVisibility(View.VISIBLE);
            }else{
                itemHolder.rtv_discount.setVisibility(View.GONE);
            }

            if(datas.get(position).getFuli()!=null){
                // i runs from 1 to the list size, and case i fills label i from element i - 1.
                // With 3 entries, labels 1 to 3 are shown and labels 4 to 6 keep the visibility
                // from the layout. Entries after the sixth have no case and are skipped.
                for (int i = 1; i <= datas.get(position).getFuli().size() ; i++) {
                    switch (i){
                        case 1:
                            itemHolder.rtv_label1.setText(datas.get(position).getFuli().get(0));
                            itemHolder.rtv_label1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            itemHolder.rtv_label2.setText(datas.get(position).getFuli().get(1));
                            itemHolder.rtv_label2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            itemHolder.rtv_label3.setText(datas.get(position).getFuli().get(2));
                            itemHolder.rtv_label3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            itemHolder.rtv_label4.setText(datas.get(position).getFuli().get(3));
                            itemHolder.rtv_label4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            itemHolder.rtv_label5.setText(datas.get(position).getFuli().get(4));
                            itemHolder.rtv_label5.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            itemHolder.rtv_label6.setText(datas.get(position).getFuli().get(5));
                            itemHolder.rtv_label6.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            //为控件设置点击事件
            if (mOnItemClickListener != null) {
                // The listener is read at bind time, so rows bound before it was set get no click
                // handler.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position argument comes from getLayoutPosition at tap time, while
                        // the bean comes from the position captured at bind time.
                        mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(),datas.get(position));
                    }
                });
            }
        }
        // The footer text is set only for type 0, so a type 4 footer keeps the text from its
        // layout.
        if (holder instanceof FooterViewHolder && type==0) {
            if (datas.size() != 0) {
                // position - 1 is the last game: with 8 games the footer at 8 reads datas.get(7),
                // and when its lastid equals its id the footer gets the string resource.
                if (datas.get(position - 1).getLastid().equals(datas.get(position - 1).getId())) {
                    ((FooterViewHolder) holder).textView.setText(R.string.footer_nav);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * item的控件
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView textView;
        private TextView game_download_tv;
        private CircleBarView button;
        private RoundTextView rtv_label1;
        private RoundTextView rtv_label2;
        private RoundTextView rtv_label3;
        private RoundTextView rtv_label4;
        private RoundTextView rtv_label5;
        private RoundTextView rtv_label6;
        private RoundTextView rtv_discount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);
            textView = (TextView) itemView.findViewById(R.id.tv_game_name);
            game_download_tv = (TextView) itemView.findViewById(R.id.game_download_tv);
            button = (CircleBarView) itemView.findViewById(R.id.btn_download);
            rtv_label1 = (RoundTextView) itemView.findViewById(R.id.game_item_label1);
            rtv_label2 = (RoundTextView) itemView.findViewById(R.id.game_item_label2);
            rtv_label3 = (RoundTextView) itemView.findViewById(R.id.game_item_label3);
            rtv_label4 = (RoundTextView) itemView.findViewById(R.id.game_item_label4);
            rtv_label5 = (RoundTextView) itemView.findViewById(R.id.game_item_label5);
            rtv_label6 = (RoundTextView) itemView.findViewById(R.id.game_item_label6);
            rtv_discount = (RoundTextView) itemView.findViewById(R.id.game_item_discount);

        }
    }

    /**
     * 底部的刷新显示
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_refresh);
        }
    }
}
