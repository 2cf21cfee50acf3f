/*
 * Binds each xiaohao entry to a row showing its nickname and recharge total, and marks with
 * deal_check1 the entry whose xiaohao id equals checkXiaohao.
 */
package com.eldenix.gamebox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.DealsellXiaohao;

import java.util.List;

/**
 * 交易小号适配器
 */

public class DealsellXiaohaoAdapter extends BaseQuickAdapter<DealsellXiaohao.ListsBean,BaseViewHolder> {
    /**
     * Id of the currently checked entry, starting empty.
     */
    private String checkXiaohao="";

    public DealsellXiaohaoAdapter(int layoutResId, List<DealsellXiaohao.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellXiaohao.ListsBean item) {
        // getXiaohao_id must not be null, since equals is called on it.
        if (item.getXiaohao_id().equals(checkXiaohao)){
            helper.setImageResource(R.id.image_check,R.mipmap.deal_check1);
        }else {
            helper.setImageResource(R.id.image_check,R.mipmap.deal_check2);
        }
        helper.setText(R.id.text_nickname,item.getNickname());
        // The hint is inserted into the recharge-total text, e.g. hint "30" gives 累计充值30元.
        helper.setText(R.id.text_hint,String.format("累计充值%s元",item.getHint()));
    }

    /**
     * Rows are not redrawn here; callers must notify the adapter for the check marks to change.
     */
    public void setCheckXiaohao(String checkXiaohao) {
        this.checkXiaohao = checkXiaohao;
    }
}
