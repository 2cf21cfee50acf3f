/*
 * Binds novice gift items into rows of a list adapter. Each row shows the gift's image, name,
 * remaining count and excerpt, and a claim button whose state depends on the item's status. Taps
 * on the button are passed on through the base adapter's child-click callback.
 */
package com.eldenix.gamebox.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.NoviceResult;

import java.util.List;

public class GiftListAdapter extends BaseQuickAdapter<NoviceResult.ListsBean, BaseViewHolder> {

    public GiftListAdapter(int layoutResId, @Nullable List<NoviceResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoviceResult.ListsBean item) {

        TextView tv = helper.getView(R.id.tv_content);
        TextView size = helper.getView(R.id.game_tv_size);
        TextView excerpt = helper.getView(R.id.game_tv_content);
        SimpleDraweeView img = helper.getView(R.id.game_item_sdv);
        Button btn = helper.getView(R.id.btn_download);
        // Registering the button here lets the base adapter report its taps together with the
        // row's position.
        helper.addOnClickListener(R.id.btn_download);
        // The card image URL is parsed straight into a URI, so the item is expected to carry one.
        img.setImageURI(Uri.parse(item.getCard_image()));
        tv.setText(item.getName());
        size.setText("剩余：" + item.getRemain_num());
        excerpt.setText(item.getExcerpt());
        // Both states are set, so a reused row does not keep the text and colour of the gift it
        // showed before.
        if (item.getStatus() == 1) {
            btn.setText("已领取");
            btn.setTextColor(mContext.getResources().getColor(R.color.common_text_gray_l));
        } else {
            btn.setText("领取");
            btn.setTextColor(mContext.getResources().getColor(R.color.common_black));
        }
    }
}
