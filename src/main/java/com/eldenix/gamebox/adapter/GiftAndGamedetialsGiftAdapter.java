/*
 * Shows gift packs in a RecyclerView from one of two data lists, chosen by the type string given
 * to the constructor. Type "1" binds NoviceResult items, and any other type binds the game's
 * GameDetialGiftBag items. The constructor, the binding and the item count all test the same type,
 * so only the list that was chosen is ever read. Each row shows an image, a name, the remaining
 * count, an excerpt and a claim button. The button's text and colour depend on whether the gift
 * has been claimed. Clicks go to an optional listener that must be set before binding.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.GameDetialGiftBag;
import com.eldenix.gamebox.domain.NoviceResult;
import com.eldenix.gamebox.util.LogUtils;

import java.util.List;

public class GiftAndGamedetialsGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<NoviceResult.ListsBean> noviceGifts;
    List<GameDetialGiftBag.CBean.ListsBean> gameGifts;
    private OnClickItemLitener onClickItemLitener;
    /**
     * The type is compared with "1" every time a row is bound and every time the count is taken,
     * so it cannot be null.
     */
    private String type;

    public void setOnClickItemLitener(OnClickItemLitener listener) {
        this.onClickItemLitener = listener;
    }

    public GiftAndGamedetialsGiftAdapter(Context context, List<NoviceResult.ListsBean> noviceGifts,String type,
            List<GameDetialGiftBag.CBean.ListsBean> gameGifts) {
        this.context = context;
        // Only the list that matches the type is stored, and the other field stays null.
        if (type.equals("1")){
            this.noviceGifts = noviceGifts;
        } else {
            this.gameGifts = gameGifts;
        }
        this.type = type;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the layout params
        // come from the XML root of the layout.
        View layout = LayoutInflater.from(context).inflate(R.layout.gift_hotbag_item, parent, false);
        return new GiftAndGamedetialsGiftAdapter.ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GiftAndGamedetialsGiftAdapter.ItemViewHolder) {
            // Both branches fill the same views. They differ only in the list they read from and
            // in how they test the status: as an int in one branch and as the String "1" in the
            // other.
            if (type.equals("1")) {
                (((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).game_item_sdv).setImageURI(Uri.parse(noviceGifts.get(position).getCard_image()));  // 设置网络或者本地的图片
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).tv.setText(noviceGifts.get(position).getName());
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).tv3.setText("剩余：" + noviceGifts.get(position).getRemain_num());
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).tv2.setText(noviceGifts.get(position).getExcerpt());
                // Status is an int here but a String in the other data type; 1 means already
                // claimed, and the else branch resets a reused row.
                if (noviceGifts.get(position).getStatus() == 1) {
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setText("已领取");
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setTextColor(context.getResources().getColor(R.color.common_text_gray_l));
                } else {
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setText("领取");
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setTextColor(context.getResources().getColor(R.color.common_black));
                }
            } else {
                // The image URL of every game gift row is written to the error log before it is
                // shown.
                LogUtils.e("礼包数据" + gameGifts.get(position).getCard_image());
                (((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).game_item_sdv).setImageURI(Uri.parse(gameGifts.get(position).getCard_image()));
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).tv.setText(gameGifts.get(position).getName());
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).tv3.setText("剩余：" + gameGifts.get(position).getRemain_num());
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).tv2.setText(gameGifts.get(position).getExcerpt());
                // The status is compared as text. Any value other than "1" shows the claim button
                // in black.
                if (gameGifts.get(position).getStatus().equals("1")) {
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setText("已领取");
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setTextColor(context.getResources().getColor(R.color.common_text_gray_l));
                } else {
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setText("领取");
                    ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setTextColor(context.getResources().getColor(R.color.common_black));
                }
            }
            // The handlers are attached only if a listener was set before this bind.
            if (onClickItemLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A tap on the row passes neither a position nor a view, so the receiver
                        // cannot tell which gift was tapped.
                        onClickItemLitener.onItemOnClick();
                    }

                });
                ((GiftAndGamedetialsGiftAdapter.ItemViewHolder) holder).btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unlike the row's own tap, the button passes the position that was
                        // captured when this row was last bound.
                        onClickItemLitener.onButtonClick(holder.itemView,position);
                    }

                });
            }
        }
    }


    /**
     * The count comes from the same list that the bind reads for this type.
     */
    @Override
    public int getItemCount() {
        if (type.equals("1")) {
            return noviceGifts.size();
        }
        return gameGifts.size();
    }

    /**
     * The holder caches the row's views once, when the row is inflated.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tv2;
        TextView tv3;
        Button btn;
        SimpleDraweeView game_item_sdv;


        public ItemViewHolder(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.tv_content);
            tv2= (TextView) itemView.findViewById(R.id.game_tv_content);
            tv3= (TextView) itemView.findViewById(R.id.game_tv_size);
            btn = (Button) itemView.findViewById(R.id.btn_download);
            game_item_sdv  =  (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);

        }
    }
    /**
     * onButtonClick is the only callback that gets the row's view and position.
     */
    public interface OnClickItemLitener {
        void onButtonClick(View view, int position);
        void onItemOnClick();
    }
}
