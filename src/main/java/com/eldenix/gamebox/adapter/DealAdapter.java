/*
 * Fills each trade list row with an image that Glide loads from pic, plus the title, game name and
 * price text, all taken from the item as they arrive.
 */
package com.eldenix.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.DealBean;

import java.util.List;

/**
 * 交易列表适配器
 */

public class DealAdapter extends BaseQuickAdapter<DealBean.CBean.ListsBean,BaseViewHolder> {

    public DealAdapter(int layoutResId, List<DealBean.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealBean.CBean.ListsBean item) {
        // Glide loads asynchronously and ties the request to mContext, so the image can appear
        // after the texts.
        Glide.with(mContext).load(item.getPic()).into((ImageView)helper.getView(R.id.image_deal));
        helper.setText(R.id.text_deal_title,item.getTitle());
        helper.setText(R.id.text_deal_game_name,item.getGamename());
        helper.setText(R.id.text_deal_price,item.getPrices());
    }
}
