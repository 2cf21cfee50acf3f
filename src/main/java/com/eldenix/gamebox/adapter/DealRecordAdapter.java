/*
 * Binds each trade record to a list row, showing its status text, picture, title, game name and
 * price, and choosing the optional remark and action areas from the numeric status. Every bind
 * first resets the status colour and hides all optional views, then the status switch shows only
 * what that status needs, so a recycled row keeps nothing from an earlier record. Taps on the
 * three action texts go through the base adapter's child-click listener.
 */
package com.eldenix.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.DealRecordBean;

import java.util.List;

/**
 * 交易记录适配器
 */

public class DealRecordAdapter extends BaseQuickAdapter<DealRecordBean.CBean.ListsBean,BaseViewHolder> {

    public DealRecordAdapter(int layoutResId, List<DealRecordBean.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealRecordBean.CBean.ListsBean item) {
        helper.setText(R.id.text_status,item.getStatus_str());
        // Default gray colour; the -2 and -1 cases below override it.
        helper.setTextColor(R.id.text_status,mContext.getResources().getColor(R.color.common_text_gray_h));
        // All optional areas start hidden (setGone with false means GONE) so that only the
        // matching status case turns them back on.
        helper.setGone(R.id.text_auditing_remark,false);
        helper.setGone(R.id.ll_modify,false);
        helper.setGone(R.id.ll_offshelf,false);
        helper.setGone(R.id.ll_howtouse,false);

        // Registered on every bind, even while the enclosing area is hidden, so the child-click
        // listener receives these ids whenever the view is visible.
        helper.addOnClickListener(R.id.text_howtouse);
        helper.addOnClickListener(R.id.text_offshelf);
        helper.addOnClickListener(R.id.text_modify);

        // The status string must parse as an integer or parseInt throws; -2 shows modify in light
        // gray, -1 shows red status with audit remark and modify, 0 shows modify and off-shelf, 1
        // shows off-shelf, 3 shows how-to-use, and any other value leaves all areas hidden.
        switch (Integer.parseInt(item.getStatus())) {
            case -2:
                helper.setTextColor(R.id.text_status,mContext.getResources().getColor(R.color.common_text_gray_l));
                helper.setGone(R.id.ll_modify,true);
                break;
            case -1:
                helper.setTextColor(R.id.text_status,mContext.getResources().getColor(R.color.common_red));
                helper.setGone(R.id.text_auditing_remark,true);
                helper.setText(R.id.text_auditing_remark,item.getAuditing_remark());
                helper.setGone(R.id.ll_modify,true);
                break;
            case 0:
                helper.setGone(R.id.ll_modify,true);
                helper.setGone(R.id.ll_offshelf,true);
                break;
            case 1:
                helper.setGone(R.id.ll_offshelf,true);
                break;
            case 3:
                helper.setGone(R.id.ll_howtouse,true);
                break;
        }

        Glide.with(mContext).load(item.getPic()).into((ImageView)helper.getView(R.id.image_deal));
        helper.setText(R.id.text_deal_title,item.getTitle());
        helper.setText(R.id.text_deal_game_name,item.getGamename());
        helper.setText(R.id.text_deal_price,item.getPrices());
    }
}
