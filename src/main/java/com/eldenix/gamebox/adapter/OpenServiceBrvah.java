/*
 * Adapts server entries through BaseQuickAdapter, which calls convert once for each row to fill in
 * the game name, start time, server name and image. The caller supplies the layout id, and that
 * layout must contain all four view ids used in convert.
 */
package com.eldenix.gamebox.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.OldServerResult;

import java.util.List;

public class OpenServiceBrvah extends BaseQuickAdapter<OldServerResult.ServerBean,BaseViewHolder> {
    public OpenServiceBrvah(int layoutResId, @Nullable List<OldServerResult.ServerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OldServerResult.ServerBean item) {
        helper.setText(R.id.text_game_name,item.getGamename());
        helper.setText(R.id.text_open_service_time,item.getStart_time());
        helper.setText(R.id.text_open_service_zone,item.getServername());
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.service_game_image);
        // The pic string is passed straight to the image view as a URI string, with no null check
        // here.
        simpleDraweeView.setImageURI(item.getPic());
    }
}
