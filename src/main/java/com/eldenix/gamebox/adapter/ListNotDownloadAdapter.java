/*
 * Fills a ListView with plain strings, one row per entry, using the layout for apps that are not
 * installed. Each row shows its string and sends taps on its button and long presses on the row to
 * two separate listeners, each with the row's position. The adapter reads nothing else, so getItem
 * and getItemId return fixed values.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eldenix.gamebox.R;

import java.util.List;

public class ListNotDownloadAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Each entry is shown as it is, as the row's only text.
     */
    private List<String> datas;
    private OnItemButtonClickListener mOnItemButtonClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    public ListNotDownloadAdapter(List<String> data, Context context) {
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

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated on every call, so each handler holds this call's position and row
     * view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        final View itemView = mInflater.inflate(R.layout.fragment_notinstalled_item, null);
        ((TextView)itemView.findViewById(R.id.tv_content)).setText(datas.get(position));
        ((Button) itemView.findViewById(R.id.btn_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made here, so the button listener has to be set before any tap.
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
     * Like the button interface, this one receives the row's view and its position.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, int position);
    }
}
