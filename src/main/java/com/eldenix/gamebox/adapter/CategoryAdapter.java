/*
 * Binds each game category's name into its side list row and registers that name view for child
 * clicks.
 */
package com.eldenix.gamebox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.GameTypeResult;

import java.util.List;

/**
 * 游戏分类侧滑栏适配器，点击分类名作为子控件点击回调
 */
public class CategoryAdapter extends BaseQuickAdapter<GameTypeResult.CBean, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, List<GameTypeResult.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameTypeResult.CBean item) {
        helper.setText(R.id.navigation_item_name, item.getName());
        // Without this registration, BaseQuickAdapter's item-child click listener never fires for
        // the name view.
        helper.addOnClickListener(R.id.navigation_item_name);
    }
}
