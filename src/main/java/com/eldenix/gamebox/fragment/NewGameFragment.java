/*
 * Shows games page by page in a RecyclerView, with pull-to-refresh and load-more at the bottom.
 * The first page is requested in onCreate, before the view is built. Each response appends its
 * items to datas, the list the GameAdapter also holds, and redraws. Load-more waits two seconds,
 * then ends loading if the latest page held fewer than 6 items; otherwise it asks for pagecode
 * plus one. Refresh goes back to page 1 with an emptied list, and tapping a row opens
 * GameDetailsLIActivity with that game's id.
 */
package com.eldenix.gamebox.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameAdapter;
import com.eldenix.gamebox.domain.AllGameResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.AndroidVersionUtils;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NewGameFragment extends BaseFragment {
    public static String gid = "";
    public static Double downloadPercent = 0.00;

    private Context context;

    private RecyclerView recyclerView;

    private LinearLayoutManager mLayoutManager;

    public int positionItem;
    private int lastVisibleItem = 0;
    private boolean isDataOver = false;
    private boolean isLollipop;
    private GameAdapter adapter;

    /**
     * The same list instance the adapter shows. It is cleared and appended to in place, never
     * replaced.
     */
    private List<AllGameResult.ListsBean> datas;
    private SwipeRefreshLayout swipeRefreshLayout;

    private DownloadManager downloadmanager = null;
    private String type = "re";
    private long lastDownloadId = 0;
    boolean isCompelete = false;
    boolean isRegister = false;

    private String edition;
    /**
     * Page number last requested, starting at 1.
     */
    private int pagecode = 1;
    /**
     * Item count of the most recent response. Load-more judges the end of the data from this value
     * alone.
     */
    private int listSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLollipop = AndroidVersionUtils.overLollipop();
        context = getActivity();
        datas = new ArrayList<>();
        // Fetched once per fragment instance. A view built again in onCreateView gets a new
        // adapter over the same datas, without a new request.
        getData(pagecode);
    }

    public static NewGameFragment getInstance(String edition) {
        NewGameFragment newGameFragment = new NewGameFragment();
        // edition is kept in a field, set through setEdition.
        newGameFragment.setEdition(edition);
        return newGameFragment;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_new_server, null);
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.rv_newserver);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new GameAdapter(R.layout.game_item, datas);
        //设置上拉加载监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A full page is taken to mean more pages follow. If the last page
                        // returned 4 items, loading ends; if it returned 10, the next page is
                        // requested.
                        if (listSize < 6) {
                            adapter.loadMoreEnd();
                        } else {
                            pagecode++;
                            getData(pagecode);
                            // The footer is reset at once. The new rows show up later, when
                            // onResponse notifies the adapter.
                            adapter.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                               // position indexes datas directly.
                                               GameDetailsLIActivity.startSelf(context, datas.get(position).getId());
                                           }
                                       }
        );
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) fragment_view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                //在这里实现刷新方法
                isDataOver = false;
                pagecode = 1;
                datas.clear();
                // Notifying right after clear keeps the RecyclerView from holding rows for items
                // that are no longer in datas.
                adapter.notifyDataSetChanged();
                getData(pagecode);
            }
        });

        return fragment_view;
    }


    private void getData(final int page) {
        NetWork.getInstance().requestNewGameUrl(MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, page, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The page that failed is asked for again by the next load-more.
                if (page > 1) {
                    // Example: page 3 fails, pagecode drops from 3 to 2, and the next load-more
                    // raises it back to 3.
                    pagecode--;
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(AllGameResult response) {
                if (response == null) {
                    return;
                }
                // isDataOver records that the server called this page the last one.
                if (response.getTotal_page() == response.getNow_page()) {
                    isDataOver = true;
                }
                // Read before the append, so it counts only this page. For example, 6 new items on
                // top of 12 already shown gives 6.
                listSize = response.getLists().size();
                datas.addAll(response.getLists());

                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }


}
