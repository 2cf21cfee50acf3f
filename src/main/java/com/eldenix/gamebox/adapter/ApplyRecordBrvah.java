/*
 * Binds one rebate application record per row: time and addition text as they arrive, and a state
 * label whose text and color follow the record's state string.
 */
package com.eldenix.gamebox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.RebateRecord;

import java.util.List;

/**
 * 返利申请记录适配器
 */
public class ApplyRecordBrvah extends BaseQuickAdapter<RebateRecord.CBean, BaseViewHolder> {

    public ApplyRecordBrvah(int layoutResId, List<RebateRecord.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RebateRecord.CBean item) {
        helper.setText(R.id.text_record_time, item.getTime());
        helper.setText(R.id.text_record_addition, item.getAddition());
        // 状态-1为申请失败，点击可重新申请
        if ("-1".equals(item.getState())) {
            helper.setText(R.id.text_record_state, "申请失败");
            helper.setTextColor(R.id.text_record_state, mContext.getResources().getColor(R.color.common_red));
        } else if ("1".equals(item.getState())) {
            helper.setText(R.id.text_record_state, "已发放");
            helper.setTextColor(R.id.text_record_state, mContext.getResources().getColor(R.color.common_green_h));
        } else {
            // Reached for null, "0" or any state other than "-1" and "1". The literal-first equals
            // above keeps a null state from throwing, so a state of "2" also shows 审核中 in gray.
            helper.setText(R.id.text_record_state, "审核中");
            helper.setTextColor(R.id.text_record_state, mContext.getResources().getColor(R.color.common_text_gray_h));
        }
    }
}
