/*
 * Shows one game comment with its replies and lets the user reply to it or like it. The comment
 * arrives as a sticky EventBus event after registration in onCreate. Its handler stores the
 * comment, binds the views, starts the background fetch of second-level replies and fills the
 * header. The reply list is shared with the adapter, so results appended on the main thread show
 * after notifyDataSetChanged. Replies and likes are sent in AsyncTasks using the game id from the
 * launching Intent and the comment's id, and the server's message is toasted.
 */
package com.eldenix.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameDetailsCommentsAdapter;
import com.eldenix.gamebox.domain.CommentsResult;
import com.eldenix.gamebox.domain.WriteCommentResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 评论详情页
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvUsername, tvContent, tvComments,
            tvLike, tvTime, tvCoin, tvReward;
    private ImageView imgUserIcon, imgHao, imgPing, imgQian,
            imgZhu, imgVip, imgLike;
    private Button btnSend;
    private EditText etContent;
    private RecyclerView rvComments;   //总评论

    private GameDetailsCommentsAdapter adapter;
    private String gid; //游戏ID

    /**
     * Comment shown in the header; it is an empty bean until the sticky event replaces it, and its
     * id keys every request made here.
     */
    private CommentsResult.CBean.ListsBean mComment = new CommentsResult.CBean.ListsBean();

    /**
     * Same list instance handed to the adapter, so appending here and notifying the adapter is how
     * replies reach the screen.
     */
    private List<CommentsResult.CBean.ListsBean> mReplies = new ArrayList<>();
    /**
     * Set once the fetched page number equals the total page count; the load-more listener reads
     * it to stop further paging.
     */
    private boolean isEnd = false;
    /**
     * Value of the result's a field that marks a successful response.
     */
    private String SUCCED = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentdetail);
        // Registering delivers any sticky comment event at once on this thread, so views are bound
        // through onEventComments rather than here in onCreate.
        EventBus.getDefault().register(this);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "评论");

    }

    private void initView() {

        tvUsername = (TextView) findViewById(R.id.rv_comments_tv_username);
        tvContent = (TextView) findViewById(R.id.rv_comments_tv_comments);
        tvComments = (TextView) findViewById(R.id.rv_comments_tv_comments_count);
        tvLike = (TextView) findViewById(R.id.rv_comments_tv_praise);
        tvTime = (TextView) findViewById(R.id.rv_comments_tv_time);
        tvCoin = (TextView) findViewById(R.id.rv_comments_tv_coin);
        tvReward = (TextView) findViewById(R.id.rv_comments_tv_reward);

        imgUserIcon = (ImageView) findViewById(R.id.rv_comments_iv_usericon);
        imgHao = (ImageView) findViewById(R.id.rv_comments_iv_hao);
        imgPing = (ImageView) findViewById(R.id.rv_comments_iv_ping);
        imgQian = (ImageView) findViewById(R.id.rv_comments_iv_qian);
        imgZhu = (ImageView) findViewById(R.id.rv_comments_iv_zhu);
        imgVip = (ImageView) findViewById(R.id.rv_comments_iv_vip);
        imgLike = (ImageView) findViewById(R.id.rv_comments_iv_like);
        imgLike.setOnClickListener(this);

        rvComments = (RecyclerView) findViewById(R.id.comment_detail_rv);

        btnSend = (Button) findViewById(R.id.comment_detail_send);
        etContent = (EditText) findViewById(R.id.comment_detail_et);
        btnSend.setOnClickListener(this);

        // Must run before the adapter is built: it assigns gid synchronously from the Intent
        // before starting the task, and the adapter takes gid. The task's onPostExecute runs later
        // on the main thread, by which time adapter is set.
        getSecondaryComments();
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_secondary_comments_item, mReplies, gid);
        rvComments.setHasFixedSize(true);
        rvComments.setItemAnimator(null);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(adapter);
        // No further page is requested here; the listener only ends loading when isEnd is set and
        // otherwise marks the current load complete.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, rvComments);
    }

    private void initData() {
        tvUsername.setText(mComment.getFull_name());
        tvContent.setText(mComment.getContent());
        tvLike.setText(mComment.getGood());
        tvComments.setText(mComment.getNumber_reply());
        tvTime.setText(mComment.getCreatetime());

        Glide.with(this).load(mComment.getAvatar()).into(imgUserIcon);
        // Each badge is switched to its highlighted image only when its flag is 1; otherwise the
        // layout's default image stays.
        if (mComment.getDataflag().getTh() == 1) {
            imgHao.setImageResource(R.mipmap.hao_1);
        }
        if (mComment.getDataflag().getPl() == 1) {
            imgPing.setImageResource(R.mipmap.ping_1);
        }
        if (mComment.getDataflag().getQd() == 1) {
            imgQian.setImageResource(R.mipmap.qian_1);
        }
        if (mComment.getDataflag().getFz() == 1) {
            imgZhu.setImageResource(R.mipmap.zhu_1);
        }
        if (mComment.getSuperX() == 1) {
            imgVip.setVisibility(View.VISIBLE);
        } else {
            imgVip.setVisibility(View.INVISIBLE);
        }
        // The coin count and reward label show together for any coin value other than the string
        // "0", for example "5", and are removed from layout when it is "0".
        if (!"0".equals(mComment.getCoin())) {
            tvCoin.setText(mComment.getCoin());
            tvReward.setVisibility(View.VISIBLE);
            tvCoin.setVisibility(View.VISIBLE);
        } else {
            tvCoin.setVisibility(View.GONE);
            tvReward.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky with POSTING mode, so an event posted before this activity existed is delivered
     * during register() on the calling thread; each delivery rebinds all views and fetches the
     * replies again.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.POSTING)
    public void onEventComments(CommentsResult.CBean.ListsBean comment){
        this.mComment = comment;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so unregister is only attempted while this activity is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*
    获取二级评论
     */
    public void getSecondaryComments() {
        // 获取游戏ID
        gid = getIntent().getStringExtra("gid");

        // Fetches the replies to this comment for game gid in the background; on success it flags
        // the last page, for example page 3 of 3, and appends the list.
        new AsyncTask<Void, Void, CommentsResult>() {

            @Override
            protected CommentsResult doInBackground(Void... params) {


                return GetDataImpl.getInstance(context).getSecondCommentUrl(gid, mComment.getId());
            }

            @Override
            protected void onPostExecute(CommentsResult result) {
                super.onPostExecute(result);

                if (result.getA().equals(SUCCED)) {
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        isEnd = true;
                    }
                    mReplies.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * 点赞,发表评论
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_detail_send:  //发表评论
                sendComments();
                break;
            case R.id.rv_comments_iv_like:  //点赞
                // Likes the current comment and toasts the server's b message whatever the
                // outcome.
                new AsyncTask<Void, Void, WriteCommentResult>() {

                    @Override
                    protected WriteCommentResult doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(context).likeCommentUrl(gid, mComment.getId());
                    }

                    @Override
                    protected void onPostExecute(WriteCommentResult result) {
                        super.onPostExecute(result);
                        Util.toast(context, result.getB());
                    }
                }.execute();
                break;
        }
    }

    /*
    发表评论
     */
    private void sendComments() {

        // Trimmed so whitespace-only input counts as empty; final so the background task can
        // capture it.
        final String text = etContent.getText().toString().trim();

        if ("".equals(text)) {
            Util.toast(this, "文章内容不能为空");
        } else {

            new AsyncTask<Void, Void, WriteCommentResult>() {
                @Override
                protected WriteCommentResult doInBackground(Void... params) {
                    return GetDataImpl.getInstance(context).sendCommentUrl(gid, mComment.getId(), text);
                }

                @Override
                protected void onPostExecute(WriteCommentResult writeCommentResult) {
                    super.onPostExecute(writeCommentResult);
                    Util.toast(CommentDetailActivity.this, writeCommentResult.getB());
                }
            }.execute();
        }
    }
}
