/*
 * Lists the comments of one game, whose id travels in the fragment's arguments. onCreateView binds
 * the RecyclerView, then initData starts a background fetch, builds the adapter over a shared
 * list, and wires up clicks and load-more. A successful response is appended to that list and sets
 * the end flag when the current page equals the total page count. Tapping a comment posts it as a
 * sticky EventBus event and opens the detail screen with the game id.
 */
package com.eldenix.gamebox.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameDetailsCommentsAdapter;
import com.eldenix.gamebox.domain.CommentsResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.ui.CommentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentsFragment extends BaseFragment {

    private RecyclerView rvComments;
    private String gid;
    private List<CommentsResult.CBean.ListsBean> mCommentsDatas;
    private GameDetailsCommentsAdapter adapter;
    private boolean isEnd = false;

    /**
     * The id goes into the arguments so that it survives the system recreating the fragment.
     */
    public static Fragment getInstance(String game_id) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", game_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_comments, container, false);
        context = getActivity();
        // Read before initView and initData, because initData uses gid both for the request and
        // for the adapter.
        gid = getArguments().getString("gid");
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {
        mCommentsDatas = new ArrayList<>();//评论数据
        // The fetch starts before the adapter exists. This works because onPostExecute runs on the
        // main thread after this method returns, by which time adapter is assigned.
        getCommentsData();
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, mCommentsDatas, gid);//评论适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setHasFixedSize(true);
        rvComments.setItemAnimator(null);
        rvComments.setLayoutManager(linearLayoutManager);
        rvComments.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Posted as sticky, so CommentDetailActivity can still receive the comment when it
                // registers after this post.
                EventBus.getDefault().postSticky(mCommentsDatas.get(i));
                Intent intent = new Intent(context, CommentDetailActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No further page is requested here; the listener only shows the end footer once
                // isEnd is set, and otherwise completes the load.
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, rvComments);
    }

    private void initView() {
        rvComments = (RecyclerView) fragment_view.findViewById(R.id.fragment_comments);
    }

    private void getCommentsData() {
        new AsyncTask<Void, Void, CommentsResult>() {

            @Override
            protected CommentsResult doInBackground(Void... params) {
                // Runs on a background thread; its return value is handed to onPostExecute on the
                // main thread.
                return GetDataImpl.getInstance(context).getCommentUrl(gid);
            }

            @Override
            protected void onPostExecute(CommentsResult commentsResult) {
                super.onPostExecute(commentsResult);
                if (commentsResult.getA() != null && commentsResult.getA().equals(SUCCED)) { //判断返回结果是否正确
                    // Example: now_page 1 and total_page 1 set isEnd, so the next load-more shows
                    // the end footer.
                    if (commentsResult.getC().getNow_page() == commentsResult.getC().getTotal_page()){
                        isEnd = true;
                    }
                    mCommentsDatas.addAll(commentsResult.getC().getLists());
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
