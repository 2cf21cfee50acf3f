/*
 * Shows a list of game servers in a RecyclerView, one row per NewServerResult, and reports clicks
 * on rows to an optional listener. Each row is inflated once per ViewHolder and filled again on
 * every bind from the element at that position in the shared datas list. A row shows the game
 * name, its start time and server number, an image and a status text. A long press and a tap on
 * the round button are also passed to the listener. The listener has to be set before rows are
 * bound, because only a bind attaches the click handlers.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.NewServerResult;
import com.eldenix.gamebox.view.CircleBarView;

import java.util.List;

/**
 * The adapter has one row type, so every holder it creates is an ItemViewHolder.
 */
public class GameDetailsServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * The adapter keeps this list by reference and reads it by position during binding and inside
     * the click handlers, so it must not change size without the adapter being told.
     */
    List<NewServerResult> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public GameDetailsServerAdapter(Context context, List<NewServerResult> datas) {
        this.context = context;
        this.datas = datas;
    }
    /**
     * The row is inflated against the parent with attachToRoot false, and then its params are
     * replaced. As a result the row always fills the RecyclerView's width and wraps its own
     * height, whatever the XML root declares.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.newserver_game_item, parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        return new ItemViewHolder(layout);
    }

    /**
     * The annotation is needed because View.setBackground, called for the image below, exists only
     * from API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The second line is built as start time, " | ", server number and "服". For example, a
        // start time of "10:00" and sid 3 give "10:00 | 3服". The text is always drawn in the fixed
        // red #ec3a3e.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv.setText(datas.get(position).getGamename());
            ((ItemViewHolder) holder).game_tv_content.setText(datas.get(position).getStart_time()+" | "+datas.get(position).getSid()+"服");
            ((ItemViewHolder) holder).game_tv_content.setTextColor(Color.parseColor("#ec3a3e"));
            // The cast holds only while the text view's parent in the layout is a LinearLayout.
            // The 15 is a raw pixel value, not dp.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ItemViewHolder)holder).game_tv_content.getLayoutParams(); //取控件textView当前的布局参数
            linearParams.topMargin = 15;// 控件的上边距设成15
            ((ItemViewHolder)holder).game_tv_content.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            // The white background is applied only when the URL is non-null and non-empty. The
            // image URI below checks for null only, so an empty string is still parsed and passed
            // on.
            if ((datas.get(position).getPic() != null && !datas.get(position).getPic().equals(""))) {
                (((ItemViewHolder) holder).game_item_sdv).setBackground(ContextCompat.getDrawable(context, R.color.common_white));

            }
            if (datas.get(position).getPic() != null) {
                (((ItemViewHolder) holder).game_item_sdv).setImageURI(Uri.parse(datas.get(position).getPic()));  // 设置网络或者本地的图片
            }
            ((ItemViewHolder) holder).game_download_tv.setText(datas.get(position).getServestop());
            ((ItemViewHolder) holder).btn.setTextView(((ItemViewHolder) holder).game_download_tv);
            ((ItemViewHolder) holder).btn.setBackgroundResource(R.color.common_white);
            // The status text decides the colour. Only the exact text "已开服" is drawn green, and
            // any other value, including an empty one, is drawn red.
            if (((ItemViewHolder) holder).game_download_tv.getText().equals("已开服")) {
                ((ItemViewHolder) holder).game_download_tv.setTextColor(context.getResources().getColor(R.color.common_green_title));
            }else {
                ((ItemViewHolder) holder).game_download_tv.setTextColor(context.getResources().getColor(R.color.common_red));
            }
            // The listener is read at bind time. A listener set after a row was bound has no
            // effect on that row until the row is bound again.
            if (onItemClickListener != null) {
                ((ItemViewHolder) holder).btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so a row that has moved reports where it is now. The same index then
                        // picks the data item passed to the listener.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onButtonItemClick(holder.itemView,pos, datas.get(pos));
                    }

                });
                // 如果设置了回调，则设置点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView,pos);
                    }

                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView,pos);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The holder finds each child view once, so binding does not have to repeat the lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView game_tv_content;
        TextView game_download_tv;
        LinearLayout ll_cishu;
        CircleBarView btn;
        SimpleDraweeView game_item_sdv;


        public ItemViewHolder(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.tv_game_name);
            game_tv_content= (TextView) itemView.findViewById(R.id.game_tv_content);
            game_download_tv=(TextView) itemView.findViewById(R.id.game_download_tv) ;
            ll_cishu = (LinearLayout) itemView.findViewById(R.id.ll_cishu) ;
            btn = (CircleBarView) itemView.findViewById(R.id.btn_download);
            game_item_sdv  =  (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);

        }
    }
    /**
     * A tap on the row and a long press give only the view and the position. A tap on the button
     * also gives the matching NewServerResult.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onButtonItemClick(View view, int position,NewServerResult server);
    }
}
