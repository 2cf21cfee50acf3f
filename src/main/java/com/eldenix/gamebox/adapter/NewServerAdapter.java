/*
 * Binds a list of server entries to a RecyclerView and adds one footer row after the last entry
 * whenever the list is non-empty. getItemCount reports size + 1 and getItemViewType marks the last
 * position as the footer. onCreateViewHolder inflates the item layout or the footer layout to
 * match that type. onBindViewHolder then fills an item row with the game name, start time, server
 * id, image and click handlers, or sets the footer's text. The footer text changes to "no more
 * games" once the last entry's lastid equals its sid.
 */
package com.eldenix.gamebox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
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
import com.eldenix.gamebox.domain.OldServerResult;
import com.eldenix.gamebox.fragment.NewServerFragment;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.StorageApkUtil;
import com.eldenix.gamebox.view.CircleBarView;

import java.util.List;

// 继承RecyclerView.Adapter<RecyclerView.ViewHolder>
public class NewServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so it must not be
     * null; changes the caller makes to the list show up after a notify call.
     */
    private List<OldServerResult.ServerBean> datas = null;
    private Context context;
    /**
     * Reloaded from StorageApkUtil.getFileName() on every item bind.
     */
    List<String> apkNames = null;
    //    定义两个常量
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    ///通过构造函数传递数据
    public NewServerAdapter(Context context, List<OldServerResult.ServerBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Read during binding, so rows bound while this is still null get no click or long-click
     * handlers.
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
        if (viewType == TYPE_ITEM) {//普通Cell
            // Inflating against parent with attachToRoot false resolves the XML layout params; the
            // next lines then replace them with full width and wrapped height.
            View view     = LayoutInflater.from(context).inflate(R.layout.newserver_game_item, parent, false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {//底部cell，上拉刷新
            // The footer is inflated with a null root, which drops its XML layout params, so the
            // explicit RecyclerView.LayoutParams below are what size it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new FooterViewHolder(view);
        }
        // Reached only for a view type other than the two constants, and getItemViewType never
        // returns another value.
        return null;
    }


    // 绑定视图 相当于ListView的getView方法
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Keeps this holder out of the recycle pool, so the text, colour and margin set during
        // this bind are not carried over to another position.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            apkNames = StorageApkUtil.getFileName();
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.tv.setText(datas.get(position).getGamename());
            // For example, start time "10:00" and sid "3" display as "10:00 | 3服".
            itemHolder.game_tv_content.setText(datas.get(position).getStart_time() + " | " + datas.get(position).getSid() + "服");
            itemHolder.game_tv_content.setTextColor(Color.parseColor("#ec3a3e"));
            // The cast requires the parent of game_tv_content to be a LinearLayout; any other
            // parent throws ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.game_tv_content.getLayoutParams();
            // The margin is in raw pixels, so its visible size varies with screen density.
            params.topMargin = 15;
            itemHolder.game_tv_content.setLayoutParams(params);

            // The white background and the image URI are set only when pic is non-null.
            if (datas.get(position).getPic() != null) {
                // 设置默认图片
                itemHolder.game_item_sdv.setBackground(ContextCompat.getDrawable(context, R.color.common_white));
                itemHolder.game_item_sdv.setImageURI(Uri.parse(datas.get(position).getPic()));
            }
            // Logs static state held by NewServerFragment on every item bind.
            LogUtils.e("downloadpercent=" + NewServerFragment.downloadPercent + "gameid=" + NewServerFragment.sid);
            if (onItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position when the click happens, not the one captured at bind
                        // time, so the value stays correct after rows shift.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        //返回true 表示消耗了事件 事件不会继续传递
                        return false;
                    }
                });
            }

        }
        // The footer sits at position datas.size(), so position - 1 is the last real entry. With 5
        // entries, the footer is at position 5 and reads datas.get(4). The size check stops an
        // index of -1 from being read.
        if (holder instanceof FooterViewHolder && (datas.size() != 0) ) {
            if (HttpUrl.isDebug) {
                LogUtils.e("类型=" + datas.get(position - 1).getSid() + "dsds" + datas.get(position - 1).getLastid());
            }
            // getLastid() on the last entry must be non-null. When it differs from the sid, the
            // footer keeps the text defined in game_item_foot.
            if (datas.get(position - 1).getLastid().equals(datas.get(position - 1).getSid())) {
                ((FooterViewHolder) holder).textView.setText("没有更多的游戏了");
            }
        }
    }

    //    返回View的总数
    @Override
    public int getItemCount() {
        /**
         * 正常情况下应该 return datas.size(); 但是我们需要在最后一个条目显示FootView，所有要+1
         */
        return datas.size() == 0 ? 0 : datas.size() + 1;
    }

    /**
     * 通过判断item的类型，从而绑定不同的view
     */
    @Override
    public int getItemViewType(int position) {
        //        因为最后一个是FootView
        if (position + 1 == getItemCount()) {
            // Only index getItemCount() - 1 is the footer. For example, 3 entries give a count of
            // 4, so position 3 is the footer and positions 0 to 2 are items.
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Looks up the child views of newserver_game_item once per holder, so binding does not repeat
     * findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        CircleBarView btn;
        TextView game_download_tv;
        TextView game_tv_content;
        SimpleDraweeView game_item_sdv;
        LinearLayout ll_cishu;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_game_name);
            game_download_tv = (TextView) itemView.findViewById(R.id.game_download_tv);
            game_tv_content = (TextView) itemView.findViewById(R.id.game_tv_content);
            ll_cishu = (LinearLayout) itemView.findViewById(R.id.ll_cishu);
            btn = (CircleBarView) itemView.findViewById(R.id.btn_download);
            game_item_sdv = (SimpleDraweeView) itemView.findViewById(R.id.game_item_sdv);
        }
    }

    // 底部View。
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer label whose text onBindViewHolder may replace.
         */
        private TextView textView;

        public FooterViewHolder(View footerView) {
            super(footerView);
            textView = (TextView) footerView.findViewById(R.id.tv_refresh);
        }
    }
}
