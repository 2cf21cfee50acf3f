/*
 * Shows a paged list of games filtered by category, and can download a game's APK while polling
 * its progress. When the view is created the category list is fetched, and its first id drives the
 * first page request. Choosing a category in the side list or in the drawer resets pagecode to 1
 * and reloads. getAllGameData clears the shared list for page 1 and appends each response; the
 * adapter's load-more callback advances pagecode until a page shorter than 6 arrives. The download
 * path enqueues a DownloadManager request, a polling thread then messages mHandler every 500 ms to
 * read progress, and the completion broadcast ends the poll.
 */
package com.eldenix.gamebox.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.AllGameAdapter;
import com.eldenix.gamebox.adapter.CategoryAdapter;
import com.eldenix.gamebox.adapter.GameAdapter;
import com.eldenix.gamebox.domain.AllGameResult;
import com.eldenix.gamebox.domain.DownloadUrlResult;
import com.eldenix.gamebox.domain.GameTypeResult;
import com.eldenix.gamebox.domain.GoldCoinResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AllGameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Row of the game being downloaded; it is set when a download is enqueued and used by mHandler
     * and the receiver to refresh that row.
     */
    public int positionItem;
    private RecyclerView recyclerView;
    private RelativeLayout allgame_relativelayout;
    private ListView allgame_lv_nav;
    private RecyclerView categoryRecyclerView;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView tvCategory;
    private List<GameTypeResult.CBean> CategoryDatas;
    private CategoryAdapter categoryAdapter;
    private GameAdapter gameAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AllGameAdapter adapter;
    private int pagecode = 1;
    private String edition;
    private int lastVisibleItem = 0;
    private List<AllGameResult.ListsBean> mAllSearchResultData;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so one value is shared by every instance; it holds the id of the game whose download
     * was last enqueued.
     */
    public static String gid = "";
    /**
     * Guards onDestroy, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    boolean isRegister = false;
    /**
     * Id returned by DownloadManager.enqueue; queryDownloadStatus filters on it.
     */
    private long lastDownloadId = 0;
    private DownloadManager downloadmanager = null;
    /**
     * Set to true by queryDownloadStatus when the tracked download reports STATUS_SUCCESSFUL.
     */
    boolean isCompelete = false;
    /**
     * Category id sent with every list request; it stays empty until the category response
     * arrives.
     */
    private String gameTypeId = "";
    /**
     * Compared with 6 in the load-more callback to decide whether another page exists.
     */
    private int listSize;//每次请求的列表长度
    private boolean isDataOver = false;//判断数据为空
    /**
     * Single polling thread; the null check in downloadAllAPK keeps a second one from starting
     * while this reference is set.
     */
    private Thread downloadThread = null;
    /**
     * Loop condition of downloadPoller; it is cleared by the completion receiver and by onDestroy.
     */
    private boolean running = true;
    /**
     * Cleared while the poller loop runs and set back to true by the completion receiver.
     */
    private boolean canDownload = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LogUtils.e("onCraeate");
        // Both lists must exist before onCreateView, since initView hands them to the adapters by
        // reference and later responses fill them in place.
        mAllSearchResultData = new ArrayList<>();
        CategoryDatas = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_allgeme_layout, null);
        // initView must run before getTypeData, because the category callback uses allgame_lv_nav
        // and categoryAdapter, which initView sets up.
        initView();
        getTypeData();
        pagecode = 1;
        return fragment_view;
    }

    //分类栏数据
    private void getTypeData() {
        // Fetches the categories. A code of 1 counts as success; the first category's id then
        // loads page 1. This expects at least one category, since get(0) throws on an empty list.
        NetWork.getInstance().getGameType(new OkHttpClientManager.ResultCallback<GameTypeResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final GameTypeResult response) {
                if (response == null) return;
                if (response.getA() == 1) {
                    gameTypeId = response.getC().get(0).getId();
                    pagecode = 1;
                    getAllGameData(pagecode, gameTypeId);
                    // Appended in place, so categoryAdapter, which holds this same list, shows the
                    // items after notifyDataSetChanged below.
                    CategoryDatas.addAll(response.getC());
                    // Side-list clicks read ids from the captured response, so a position maps
                    // straight to the response order.
                    allgame_lv_nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            pagecode = 1;
                            isDataOver = false;
                            gameTypeId = response.getC().get(position).getId();
                            getAllGameData(pagecode, gameTypeId);
                        }
                    });
                    categoryAdapter.notifyDataSetChanged();

                } else {
                    // On any other code, field b is shown to the user as the message.
                    Util.toast(getActivity(), response.getB());
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the header layout toggles the drawer; the drawer is locked closed against swipes,
        // so this programmatic open is the way in.
        switch (v.getId()) {
            case R.id.allgame_layout:
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                break;
        }
    }

    public void initView() {
        allgame_lv_nav = (ListView) fragment_view.findViewById(R.id.allgame_lv_nav);
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.rv_newserver);
        allgame_relativelayout = (RelativeLayout) fragment_view.findViewById(R.id.allgame_layout);
        allgame_relativelayout.setOnClickListener(this);
        drawerLayout = (DrawerLayout) fragment_view.findViewById(R.id.allgame_drawerlayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 开启 禁止 drawerayout
        navigationView = (NavigationView) fragment_view.findViewById(R.id.allgame_navigationView);
        categoryRecyclerView = (RecyclerView) navigationView.getHeaderView(0).findViewById(R.id.navigation_rv);//Category
        tvCategory = (TextView) fragment_view.findViewById(R.id.allgame_tv_remcomand);
        swipeRefreshLayout = (SwipeRefreshLayout) fragment_view.findViewById(R.id.refresh_layout);
        // While disabled the user cannot pull to refresh; the listener below stays ready for when
        // the layout is enabled.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                isDataOver = false;// 防止下拉刷新。加载更多对此改变，使得请求第一页数据，
                // Page 1 is requested explicitly and pagecode is reset, so a later load-more
                // continues from page 2.
                getAllGameData(1, gameTypeId);
                pagecode = 1;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);

        // Games use a vertical list; categories use a two-column grid.
        GridLayoutManager categorylayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        categoryRecyclerView.setLayoutManager(categorylayoutManager);


        // The adapter shares mAllSearchResultData, so new pages appear by appending to that list
        // and notifying.
        gameAdapter = new GameAdapter(R.layout.game_item, mAllSearchResultData);
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped game's id, read from the shared list at
                // the same position.
                GameDetailsLIActivity.startSelf(context, mAllSearchResultData.get(position).getId());
            }
        });

        gameAdapter.setPreLoadNumber(3);// 只有3个item 的时候 就开始加注 数据
        gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 2 s delay, a last page with fewer than 6 items ends loading. For
                // example, a page of 4 gives listSize 4 and loadMoreEnd, while a page of 8 bumps
                // pagecode to 2 and requests that page.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listSize < 6) {
                            gameAdapter.loadMoreEnd();
                        } else {
                            pagecode++;
                            getAllGameData(pagecode, gameTypeId);
                            // The load-more state completes as soon as the request is sent; the
                            // response appends the rows later.
                            gameAdapter.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        }, recyclerView);

        categoryAdapter = new CategoryAdapter(R.layout.navigationview_item, CategoryDatas);
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {//点击分类的item，改变内容，并关闭侧滑
                pagecode = 1;
                // Saving gameTypeId keeps later load-more pages in the chosen category.
                gameTypeId = CategoryDatas.get(position).getId();
                getAllGameData(pagecode, CategoryDatas.get(position).getId());
                tvCategory.setText(CategoryDatas.get(position).getName());
                drawerLayout.closeDrawer(navigationView);
            }
        });


    }

    /**
     * Loads one page for a category. Page 1 clears the shared list first, so switching categories
     * does not mix results, and later pages append. On a non-null response listSize records this
     * page's length for the load-more check, and page 1 also re-binds the list through setNewData.
     * Errors are ignored, so the refresh spinner stops only on a non-null response.
     */
    private void getAllGameData(final int pagecode, final String gameTypeId) {
        if (pagecode == 1 && mAllSearchResultData != null) {//请求所有数据，防止分类重复
            mAllSearchResultData.clear();
        }
        NetWork.getInstance().requestAllGameMessage(pagecode, MyApplication.imei, gameTypeId, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AllGameResult result) {
                if (result == null) return;
                listSize = result.getLists().size();
                mAllSearchResultData.addAll(result.getLists());
                if (pagecode == 1) {
                    gameAdapter.setNewData(mAllSearchResultData);
                }
                gameAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);//停止swipeRefreshlayout的刷新
            }
        });


    }

    /**
     * Factory that stores edition on the new instance through setEdition.
     */
    public static AllGameFragment getInstance(String edition) {
        AllGameFragment instance = new AllGameFragment();
        instance.setEdition(edition);
        return instance;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. The poller thread posts here so that progress reads and row updates
     * happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadPercent = queryDownloadStatus();
            adapter.notifyItemChanged(positionItem);//更新position位置
        }
    };
    /**
     * Static progress value shared across instances: mHandler stores the fraction from
     * queryDownloadStatus, and the completion receiver sets it to 100.0.
     */
    public static Double downloadPercent = 0.0;


    /**
     * Downloads the APK for a list row. If the APK named by the row's tv_content text already
     * exists, it only shows a toast. Otherwise it asks the server for a download URL; when the URL
     * is usable it enqueues a request into the public Downloads folder, registers the completion
     * receiver and starts the poller if none is set.
     */
    private void downloadAllAPK(final View v, final int position) {
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final TextView textView = (TextView) v.findViewById(R.id.tv_content);
        if (APPUtil.isApkExit(textView.getText().toString())) {
            Toast.makeText(context, "安装包已经存在,请到下载管理里启动游戏", Toast.LENGTH_SHORT).show();
        } else {
            NetWork.getInstance().requestDownloadUrl(MyApplication.id, mAllSearchResultData.get(position).getId(), APPUtil.getAgentId(getContext()), new OkHttpClientManager.ResultCallback<DownloadUrlResult>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(final DownloadUrlResult result) {
                    if (result == null) {
                        Toast.makeText(context, "apk下载地址不存在", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Code -9 means the package is still being prepared, as the toast says. The
                    // app asks the server to prepare it and the user must tap again, so nothing is
                    // enqueued on this pass.
                    if (result.getA() == -9) {
                        Toast.makeText(getActivity(), "正在分包中,请稍后4-5秒再次点击下载", Toast.LENGTH_SHORT).show();
                        NetWork.getInstance().putGameFenbao(mAllSearchResultData.get(position).getId(), new OkHttpClientManager.ResultCallback<GoldCoinResult>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(GoldCoinResult result) {
                                Toast.makeText(getActivity(), "分包成功,请您再点击次下载！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // With no payload the call returns silently, unlike the empty-URL case below,
                    // which shows a toast.
                    if (result.getC() == null) {
                        return;
                    }
                    if (result.getC().getAndroid_url() == null || result.getC().getAndroid_url().equals("")) {
                        Toast.makeText(context, "apk下载地址不存在", Toast.LENGTH_LONG).show();
                        return;//结束
                    }
                    positionItem = position;//返回点击的position传递到handle
                    gid = mAllSearchResultData.get(position).getId();
                    //下载APK并保存到下载目录

                    Uri uri = Uri.parse(result.getC().getAndroid_url());
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    path.mkdir();
                    DownloadManager.Request request = new DownloadManager.Request(uri);

                    //设置所有网络均下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    //设置是否允许漫游
                    request.setAllowedOverRoaming(false);
                    //设置文件路径
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, result.getC().getGamename() + ".apk");
                    // enqueue returns the id that the queries track, so a new download replaces
                    // the previously tracked id.
                    lastDownloadId = downloadmanager.enqueue(request);
                    //注册广播接收者，监听下载状态
                    context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    isRegister = true;
                    // Only one poller runs; it always queries the current lastDownloadId, so a
                    // later enqueue is tracked by the existing thread.
                    if (downloadThread == null) {
                        downloadThread = new Thread(downloadPoller);
                        downloadThread.start();
                        LogUtils.e("监听线程");
                    }
                }
            });

        }
    }


    /**
     * 查询下载状态
     * @return 已下载的比例，没有查到下载记录时为0
     */
    private double queryDownloadStatus() {
        // Queries only the row whose id is lastDownloadId. When there is no cursor or no row, the
        // method falls through and returns 0.0.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(lastDownloadId);
        Cursor c = downloadmanager.query(query);
        if (c != null && c.moveToFirst()) {
            final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            final int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int totalIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int currentIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            String title = c.getString(titleIdx);
            int total = c.getInt(totalIdx);
            int current = c.getInt(currentIdx);
            int reason = c.getInt(reasonIdx);

            LogUtils.e(title + "\n" + "Downloaded " + current + " / " + total);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.e("STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.v("tag", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.v("tag", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("tag", "下载完成");
                    isCompelete = true;
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("tag", "STATUS_FAILED");
                    // A failed download is removed from the manager, so the next query finds no
                    // row and returns 0.0.
                    downloadmanager.remove(lastDownloadId);
                    break;
            }

            // Bytes done over total bytes, for example 3,000,000 of 12,000,000 gives 0.25; the
            // result is a fraction, not a percent.
            return (double) current / total;
        }

        return 0.0;
    }


    /**
     * Handles ACTION_DOWNLOAD_COMPLETE: it marks progress complete, refreshes the downloading row,
     * and drops the poller and manager references.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            LogUtils.e("download_id=" + id);
            downloadPercent = 100.0;//下载完成，进度改为100
            adapter.notifyItemChanged(positionItem);
            canDownload = true;
            // With running false, downloadPoller leaves its loop after its current sleep.
            running = false;
            downloadThread = null;
            downloadmanager = null;
        }

    };


    //创建一个专门轮询下载状态的线程，因为开始下载之后，持续监听下载的状态，及时更新界面给与用户反馈
    private Runnable downloadPoller = new Runnable() {
        @Override
        public void run() {
            while (running) {//running为true的时候，持续查询
                // canDownload stays false for as long as the loop runs.
                canDownload = false;
                mHandler.sendEmptyMessage(0);// 发送一个空的Message,通知handler去更新数据
                try {
                    // 500 ms between polls, so progress refreshes about twice a second.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poller loop, so the thread does not keep messaging a destroyed fragment.
        running = false;
        if (isRegister) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

}
