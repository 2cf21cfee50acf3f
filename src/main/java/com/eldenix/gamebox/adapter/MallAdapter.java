/*
 * Fills a grid-style list with shop entries: each cell shows the entry's image, name, price and
 * remaining quantity, with a fixed text suffix after the price and after the quantity. A tap on a
 * cell goes to the registered listener with the cell view and its position.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.MallResult;

import java.util.List;

public class MallAdapter extends BaseAdapter{
    private LayoutInflater mInflater = null;
    /**
     * Held by reference, so changes the caller makes to this list show up the next time the
     * adapter is asked for views.
     */
    private List<MallResult.CBean> datas;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Set this before any cell can be tapped, because the click handler calls the listener without
     * a null check.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public MallAdapter(Context context, List<MallResult.CBean> datas) {
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    //创建list的size
    @Override
    public int getCount() {
        // The count is the backing list's size, with no extra footer cell.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so nothing carries over from an earlier position.
        final View itemView = mInflater.inflate(R.layout.activity_mall_gv_item, null);
        //响应点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is captured from this getView call and reported together with the
                // inflated cell.
                mOnItemClickListener.onItemClick(itemView,position);
            }
        });
        SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.mall_item_sdv);
        mSimpleDraweeView.setImageURI(Uri.parse(datas.get(position).getImage()));
        TextView tv_name = (TextView) itemView.findViewById(R.id.mall_item_tv_name);
        tv_name.setText(datas.get(position).getName());
        TextView tv_score = (TextView) itemView.findViewById(R.id.mall_item_tv_score);
        // Price and quantity are each joined to a suffix, so a price of 300 is shown as 300
        // followed by the points suffix.
        tv_score.setText(datas.get(position).getPrice()+"积分");
        TextView tv_surplus = (TextView) itemView.findViewById(R.id.mall_item_tv_surplus);
        tv_surplus.setText(datas.get(position).getQuantity()+"件");
        return itemView;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
