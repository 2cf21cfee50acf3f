/*
 * Binds recommended games into game_item rows, with no footer. Each row shows the name and image,
 * an optional discount badge and up to six welfare labels taken from getFuli(). When a listener is
 * set, each row forwards clicks and long clicks to OnItemClickListener. Binding only ever makes
 * labels and the badge visible and never hides them. Holders are therefore marked non-recyclable,
 * so those views keep the state set for their own game.
 */
package com.eldenix.gamebox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.RecommendResult;
import com.eldenix.gamebox.view.CircleBarView;
import com.eldenix.gamebox.view.RoundTextView;

import java.util.List;

// 继承RecyclerView.Adapter
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and used without a null check in getItemCount and binding, so it must be
     * non-null.
     */
    private List<RecommendResult> mRecommendListData = null;
    private Context context;
    List<String> apkNames = null;

    ///通过构造函数传递数据
    public RecommendAdapter(List<RecommendResult> mRecommendListData, Context context) {
        this.context = context;
        this.mRecommendListData = mRecommendListData;

    }

    /**
     * Checked during binding; rows bound while this is null get no click handlers.
     */
    private OnItemClickListener onItemClickListener;

    // define interface 定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    // setter method
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    ///创建ViewHolder 相当于getView中创建convertView
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个view，这两句是传说中的模板套路
        View view = LayoutInflater.from(context).inflate(R.layout.game_item, parent, false);
        // Overrides the inflated params so every row spans the full width and wraps its height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new RecommendAdapter.ItemViewHolder(view);
    }

    // 绑定视图 相当于ListView的getView方法
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The bind below sets labels and the discount to VISIBLE but never back, so a reused
        // holder would show an earlier game's badges; excluding holders from recycling prevents
        // that.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.tv.setText(mRecommendListData.get(position).getGamename());
            // The white placeholder and the URI are set only for a non-null pic1.
            if (mRecommendListData.get(position).getPic1() != null) {
                // 设置加载前的占位图，
                itemHolder.game_item_sdv.setBackground(ContextCompat.getDrawable(context, R.color.common_white));
                itemHolder.game_item_sdv.setImageURI(Uri.parse(mRecommendListData.get(position).getPic1()));
            }
            // Only an empty string skips the badge. A null value passes the check below, so the
            // badge is shown with empty text.
            String discountString = mRecommendListData.get(position).getBox_discount();
            if (!"".equals(discountString)) {
                itemHolder.rtv_discount.setText(discountString);
                itemHolder.rtv_discount.setVisibility(View.VISIBLE);
            }
            // Maps counter i to label i and list element i - 1. For example, three fuli entries
            // fill label1 to label3 and leave label4 to label6 as the layout set them. Entries
            // past the sixth have no case and are ignored. getFuli() must be non-null.
            for (int i = 1; i <= mRecommendListData.get(position).getFuli().size(); i++) {
                switch (i) {
                    case 1:
                        itemHolder.rtv_label1.setText(mRecommendListData.get(position).getFuli().get(0));
                        itemHolder.rtv_label1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        itemHolder.rtv_label2.setText(mRecommendListData.get(position).getFuli().get(1));
                        itemHolder.rtv_label2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        itemHolder.rtv_label3.setText(mRecommendListData.get(position).getFuli().get(2));
                        itemHolder.rtv_label3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        itemHolder.rtv_label4.setText(mRecommendListData.get(position).getFuli().get(3));
                        itemHolder.rtv_label4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        itemHolder.rtv_label5.setText(mRecommendListData.get(position).getFuli().get(4));
                        itemHolder.rtv_label5.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        itemHolder.rtv_label6.setText(mRecommendListData.get(position).getFuli().get(5));
                        itemHolder.rtv_label6.setVisibility(View.VISIBLE);
                        break;
                }
            }

            if (onItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the layout position when the click happens rather than the
                        // bind-time position.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Same click-time position lookup for long presses.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        //返回true 表示消耗了事件 事件不会继续传递
                        return false;
                    }
                });
            }
        }
    }

    //    返回View的总数
    @Override
    public int getItemCount() {
        return mRecommendListData.size();
    }

    /**
     * Looks up the child views of game_item once per holder, including the six label slots and the
     * discount badge.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        CircleBarView btn;
        TextView game_download_tv;
        TextView game_tv_content;
        SimpleDraweeView game_item_sdv;
        LinearLayout ll_cishu;

        // 各种标签
        private RoundTextView rtv_label1;
        /**
         * There are exactly six label views, which caps how many fuli entries a row can show.
         */
        private RoundTextView rtv_label2;
        private RoundTextView rtv_label3;
        private RoundTextView rtv_label4;
        private RoundTextView rtv_label5;
        private RoundTextView rtv_label6;
        //折扣
        private RoundTextView rtv_discount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_game_name);
            game_download_tv = (TextView) itemView.findViewById(R.id.game_download_tv);
            game_tv_content = (TextView) itemView.findViewById(R.id.game_tv_content);
            ll_cishu = (LinearLayout) itemView.findViewById(R.id.ll_cishu);
            //下载按钮
            btn = (CircleBarView) itemView.findViewById(R.id.btn_download);
            //游戏图片
            game_item_sdv = (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);

            //各种标签
            rtv_label1 = (RoundTextView) itemView.findViewById(R.id.game_item_label1);
            rtv_label2 = (RoundTextView) itemView.findViewById(R.id.game_item_label2);
            rtv_label3 = (RoundTextView) itemView.findViewById(R.id.game_item_label3);
            rtv_label4 = (RoundTextView) itemView.findViewById(R.id.game_item_label4);
            rtv_label5 = (RoundTextView) itemView.findViewById(R.id.game_item_label5);
            rtv_label6 = (RoundTextView) itemView.findViewById(R.id.game_item_label6);
            // The discount badge becomes visible only when getBox_discount() is not an empty
            // string.
            rtv_discount = (RoundTextView) itemView.findViewById(R.id.game_item_discount);

        }
    }

}
