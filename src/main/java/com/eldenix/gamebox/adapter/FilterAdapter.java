/*
 * Binds filtered game results through CommonRecyclerAdapter: bindData fills the name, otherpay
 * discount, flag tag and picture, and a row click passes the game name to mListener.
 */
package com.eldenix.gamebox.adapter;

import android.view.View;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.FilterGameBean;
import com.eldenix.gamebox.util.CommonRecyclerAdapter;

import java.util.Collection;

/**
 * 筛选适配器
 */

public class FilterAdapter extends CommonRecyclerAdapter<FilterGameBean.CBean> {
    public FilterAdapter(Collection<FilterGameBean.CBean> mData, int layoutId) {
        super(mData, layoutId);
    }

    @Override
    protected void onItemViewClick(View view, FilterGameBean.CBean o) {
        // mListener is inherited from the base adapter and must be set before a row is clicked,
        // otherwise this throws.
        mListener.onClick(o.getGamename());
    }

    @Override
    protected void bindData(CommonHolder holder, FilterGameBean.CBean obj) {
        holder.setText(R.id.item_filter_game_name, obj.getGamename());
        // The otherpay value is shown as is in the discount field.
        holder.setText(R.id.item_filter_discount, obj.getOtherpay());
        holder.setText(R.id.item_filter_tag, obj.getFlag());
        holder.setImage(R.id.filter_game, obj.getPic());
    }

}
