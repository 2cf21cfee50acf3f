/*
 * Binds each game in the all-games list to a row: its name, a fixed "详情" label on the download
 * button, its pic1 icon through a Fresco SimpleDraweeView, a box discount badge and up to six fuli
 * labels. The label switch shows the first n labels for a list of n entries, n from 1 to 6, and
 * hides the rest so a recycled row does not keep extra labels. Lists of any other size, including
 * empty ones or ones longer than six, hide all six labels. The base adapter calls convert once per
 * bound position with that position's item.
 */
package com.eldenix.gamebox.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.AllGameResult;

import java.util.List;

public class GameAdapter extends BaseQuickAdapter<AllGameResult.ListsBean, BaseViewHolder> {

    List<String> apkNames = null;

    /**
     * Starts with no items; data is supplied to the base adapter later.
     */
    public GameAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Uses the given row layout and initial list, which may be null.
     */
    public GameAdapter(int layoutResId, @Nullable List<AllGameResult.ListsBean> data) {
        super(layoutResId, data);
    }

    /**
     * Passes only the data; no row layout id is given to the base adapter here.
     */
    public GameAdapter(@Nullable List<AllGameResult.ListsBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllGameResult.ListsBean item) {
        //游戏名称
        helper.setText(R.id.tv_game_name, item.getGamename())
                .setText(R.id.game_download_tv, "详情");
        SimpleDraweeView sdv = helper.getView(R.id.game_item_sdv);
        // pic1 must not be null, since Uri.parse throws on null; Fresco then loads and caches the
        // image.
        sdv.setImageURI(Uri.parse(item.getPic1()));
        // A non-empty discount is written and shown (setVisible true gives VISIBLE); an empty one
        // hides the badge with GONE so it takes no space.
        if (item.getBox_discount() != null) {
            if (!"".equals(item.getBox_discount())) {
                helper.setText(R.id.game_item_discount, item.getBox_discount());
                helper.setVisible(R.id.game_item_discount, true);
            } else {
                helper.getView(R.id.game_item_discount).setVisibility(View.GONE);
            }
        }
        if (item.getFuli() != null) {
            // Each case writes fuli entries in order to label1..labelN, makes them VISIBLE and
            // sets every later label GONE; e.g. a list of 3 fills labels 1 to 3 from get(0) to
            // get(2) and hides labels 4 to 6.
            switch (item.getFuli().size()) {
                case 1:
                    // Size is exactly 1, so only index 0 exists.
                    helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                    helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                    helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label4).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label5).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label6).setVisibility(View.GONE);
                    break;
                case 2:
                    // Size 2 fills two labels from indexes 0 and 1 and hides the other four.
                    helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                    helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                    helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                    helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label4).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label5).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label6).setVisibility(View.GONE);
                    break;
                case 3:
                    helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                    helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                    helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                    helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                    helper.getView(R.id.game_item_label4).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label5).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label6).setVisibility(View.GONE);
                    break;
                case 4:
                    // Size 4 fills labels 1 to 4 and hides labels 5 and 6.
                    helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                    helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                    helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                    helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label4, item.getFuli().get(3));
                    helper.getView(R.id.game_item_label4).setVisibility(View.VISIBLE);
                    helper.getView(R.id.game_item_label5).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label6).setVisibility(View.GONE);
                    break;
                case 5:
                    // Size 5 leaves only label6 hidden.
                    helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                    helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                    helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                    helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label4, item.getFuli().get(3));
                    helper.getView(R.id.game_item_label4).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label5, item.getFuli().get(4));
                    helper.getView(R.id.game_item_label5).setVisibility(View.VISIBLE);
                    helper.getView(R.id.game_item_label6).setVisibility(View.GONE);
                    break;
                case 6:
                    // Six entries fill all six labels, the most the row has, so none is hidden.
                    helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                    helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                    helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                    helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label4, item.getFuli().get(3));
                    helper.getView(R.id.game_item_label4).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label5, item.getFuli().get(4));
                    helper.getView(R.id.game_item_label5).setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_label6, item.getFuli().get(5));
                    helper.getView(R.id.game_item_label6).setVisibility(View.VISIBLE);
                    break;

                default:
                    // Reached for size 0 or for 7 and above; e.g. a list of 8 entries shows no
                    // labels at all rather than the first six.
                    helper.getView(R.id.game_item_label1).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label4).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label5).setVisibility(View.GONE);
                    helper.getView(R.id.game_item_label6).setVisibility(View.GONE);
            }
        }

    }

}
