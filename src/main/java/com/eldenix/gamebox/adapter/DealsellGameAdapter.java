/*
 * Binds each game in the trade search list to a row by loading its picture into image_game and
 * setting its game name.
 */
package com.eldenix.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.DealsellGame;

import java.util.List;

/**
 * 交易搜索游戏适配器
 */

public class DealsellGameAdapter extends BaseQuickAdapter<DealsellGame.ListsBean,BaseViewHolder> {

    public DealsellGameAdapter(int layoutResId, List<DealsellGame.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellGame.ListsBean item) {
        // Glide loads asynchronously and a new into() on the same view replaces the earlier
        // request, so a recycled row does not show a stale picture.
        Glide.with(mContext).load(item.getPic()).into((ImageView)helper.getView(R.id.image_game));
        helper.setText(R.id.text_game,item.getGamename());
    }
}
