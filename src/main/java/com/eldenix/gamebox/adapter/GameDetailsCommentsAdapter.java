/*
 * Binds each comment on a game's detail page: author name, content, time, avatar, a VIP mark, four
 * badge images, like and reply counts, and a coin reward shown only when the coin value is not
 * "0". Tapping the like icon starts an AsyncTask that sends a like for this comment under gid
 * through GetDataImpl off the main thread, then toasts the returned message on the main thread.
 * gid is fixed at construction, so one adapter instance serves one game.
 */
package com.eldenix.gamebox.adapter;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.CommentsResult;
import com.eldenix.gamebox.domain.WriteCommentResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.Util;

import java.util.List;

// 评论内容适配器
public class GameDetailsCommentsAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    /**
     * Game id sent with every like request from this adapter.
     */
    private String gid;

    public GameDetailsCommentsAdapter(int layoutResId, @Nullable List<CommentsResult.CBean.ListsBean> data, String gid) {
        super(layoutResId, data);
        this.gid = gid;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentsResult.CBean.ListsBean item) {
        // 用户名
        helper.setText(R.id.rv_comments_tv_username, item.getFull_name());
        // 评论
        helper.setText(R.id.rv_comments_tv_comments, item.getContent());
        // 日期
        helper.setText(R.id.rv_comments_tv_time, item.getCreatetime());


        // Glide loads the avatar asynchronously into the drawee view.
        SimpleDraweeView rv_comments_iv_usericon = helper.getView(R.id.rv_comments_iv_usericon);
        Glide.with(mContext).load(item.getAvatar()).into(rv_comments_iv_usericon);

        // VIP mark shows only when superX is 1; otherwise it is INVISIBLE, so it keeps its space
        // in the layout.
        ImageView rv_comments_iv_vip = helper.getView(R.id.rv_comments_iv_vip);
        // vip显示与隐藏
        if (item.getSuperX() == 1) rv_comments_iv_vip.setVisibility(View.VISIBLE);
        else rv_comments_iv_vip.setVisibility(View.INVISIBLE);


        ImageView rv_comments_iv_hao = helper.getView(R.id.rv_comments_iv_hao);
        ImageView rv_comments_iv_ping = helper.getView(R.id.rv_comments_iv_ping);
        ImageView rv_comments_iv_qian = helper.getView(R.id.rv_comments_iv_qian);
        ImageView rv_comments_iv_zhu = helper.getView(R.id.rv_comments_iv_zhu);

        // Badges show their lit image when the flag is 1 and no image otherwise, so a recycled row
        // keeps no lit badges from an earlier comment; getDataflag must not be null.
        if (item.getDataflag().getTh() == 1) rv_comments_iv_hao.setImageResource(R.mipmap.hao_1);
        else rv_comments_iv_hao.setImageDrawable(null);
        // Same rule as the first badge, for the pl flag.
        if (item.getDataflag().getPl() == 1) rv_comments_iv_ping.setImageResource(R.mipmap.ping_1);
        else rv_comments_iv_ping.setImageDrawable(null);
        if (item.getDataflag().getQd() == 1) rv_comments_iv_qian.setImageResource(R.mipmap.qian_1);
        else rv_comments_iv_qian.setImageDrawable(null);
        if (item.getDataflag().getFz() == 1) rv_comments_iv_zhu.setImageResource(R.mipmap.zhu_1);
        else rv_comments_iv_zhu.setImageDrawable(null);

        //点赞数
        helper.setText(R.id.rv_comments_tv_praise, item.getGood());
        //评论总数
        helper.setText(R.id.rv_comments_tv_comments_count, item.getNumber_reply());

        // The reward label and coin value are shown or hidden together; only the exact string "0"
        // hides them, so a null coin counts as non-zero and shows both.
        TextView rv_comments_tv_reward = helper.getView(R.id.rv_comments_tv_reward);
        TextView rv_comments_tv_coin = helper.getView(R.id.rv_comments_tv_coin);

        // 评论金币显示和隐藏
        if (!"0".equals(item.getCoin())) {
            rv_comments_tv_coin.setText(item.getCoin());
            rv_comments_tv_reward.setVisibility(View.VISIBLE);
            rv_comments_tv_coin.setVisibility(View.VISIBLE);
        } else {
            rv_comments_tv_coin.setVisibility(View.GONE);
            rv_comments_tv_reward.setVisibility(View.GONE);
        }
        //点击为评论点赞
        helper.getView(R.id.rv_comments_iv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AsyncTask per tap, since one task can run only once; repeated taps each
                // send another request.
                new AsyncTask<Void, Void, WriteCommentResult>() {
                    @Override
                    protected WriteCommentResult doInBackground(Void... params) {
                        // item is final, so the request carries the id of the comment bound to
                        // this row when the listener was set.
                        return GetDataImpl.getInstance(mContext).likeCommentUrl(gid, item.getId());
                    }

                    @Override
                    protected void onPostExecute(WriteCommentResult writeCommentResult) {
                        super.onPostExecute(writeCommentResult);
                        // writeCommentResult must not be null here, or getB throws on the main
                        // thread.
                        Util.toast(mContext, writeCommentResult.getB());
                    }
                }.execute();
            }
        });
    }


}
