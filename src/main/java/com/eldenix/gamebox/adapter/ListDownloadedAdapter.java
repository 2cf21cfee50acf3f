/*
 * Fills a ListView with downloaded games from a list of MyAppInfo. getView builds each row from
 * the item at its position: the game name, the app name and an image set as the background. A tap
 * on the row's button and a long press on the row go to two separate listeners.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.MyAppInfo;

import java.util.List;

/**
 * Each row reads the datas list by position, so the list must match the count the ListView was
 * given.
 */
public class ListDownloadedAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<MyAppInfo> datas;
    private OnItemButtonClickListener mOnItemButtonClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    public ListDownloadedAdapter(List<MyAppInfo> data, Context context) {
        datas = data;
        mInflater = LayoutInflater.from(context);
    }
    public void setOnItemButtonClickListener(OnItemButtonClickListener listener){
        this.mOnItemButtonClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Every position returns null here and the id is 0, so only getView reads the data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated on every call, and convertView is not reused. Each row's handlers
     * therefore close over the position from this call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        final View itemView = mInflater.inflate(R.layout.fragment_downloaded, null);
        ((TextView)itemView.findViewById(R.id.tv_content)).setText(datas.get(position).getGameName());
        ((TextView)itemView.findViewById(R.id.game_tv_size)).setText(datas.get(position).getAppName());
        ((SimpleDraweeView)itemView.findViewById(R.id.game_item_sdv)).setBackground(datas.get(position).getImage());
        ((Button) itemView.findViewById(R.id.btn_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button handler calls the listener without a null check, so the listener must
                // be set before the button is tapped.
                mOnItemButtonClickListener.onItemClick(itemView,position);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener.onItemClick(itemView, position);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        return itemView;
    }

    // 按钮点击事件需要的方法
    public interface OnItemButtonClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * The interfaces share a method signature but are separate types, so the button and the long
     * press can be handled apart.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, int position);
    }
}
