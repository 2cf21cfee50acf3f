/*
 * Shows a paged list of server entries and can download a row's game package through
 * DownloadManager. getData asks NetWork for the current page and appends the returned rows to
 * mnewServerListData, which is the list the adapter draws. Scrolling to the last row advances page
 * and loads again until isDataOver; pull-to-refresh clears the list and starts again from page 1.
 * downloadAPK fetches a download address, enqueues it, registers receiver for completion and
 * starts a thread running downloadPoller. That thread messages mHandler every 500 ms, and mHandler
 * stores progress in the static downloadPercent and redraws the row at positionItem until receiver
 * or onDestroy clears running.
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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.NewServerAdapter;
import com.eldenix.gamebox.domain.NewDownloadBean;
import com.eldenix.gamebox.domain.NewServerResult;
import com.eldenix.gamebox.domain.OldServerResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.RegisterDialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 新服开服
 */

public class NewServerFragment extends BaseFragment {
    /**
     * 游戏Id
     */
    private String gid = "";
    /**
     * Page number sent to the server; starts at 1, grows on each scroll to the bottom, goes back
     * one when that page fails and back to 1 on pull-to-refresh.
     */
    private int page = 1;
    /**
     * Set once queryDownloadStatus sees the tracked download reach STATUS_SUCCESSFUL; nothing here
     * resets it.
     */
    boolean isCompelete = false;
    /**
     * Becomes true when downloadAPK registers receiver, so onDestroy only unregisters a receiver
     * that was actually registered.
     */
    boolean isRegister = false;
    /**
     * Fetched in downloadAPK and read by queryDownloadStatus on each handler message; receiver
     * sets it back to null when a download completes.
     */
    private DownloadManager downloadmanager = null;
    /**
     * Id returned by enqueue; queryDownloadStatus filters on it and removes that download when its
     * status is failed.
     */
    private long lastDownloadId = 0;
    private Context context;
    /**
     * Adapter index of the last row on screen, refreshed in onScrolled and compared with the item
     * count to detect the bottom of the list.
     */
    private int lastVisibleItem = 0;
    private NewServerAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    public static String sid = "";
    /**
     * Static, so every instance shares it: queryDownloadStatus stores a downloaded/total fraction
     * here (0.25 for a quarter), while receiver stores 100.
     */
    public static Double downloadPercent = 0.0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Thread downloadThread = null;
    /**
     * Loop condition of downloadPoller; cleared by receiver and by onDestroy, after which the loop
     * ends once its current sleep finishes.
     */
    private boolean running = true;
    /**
     * Made false on every poll tick and true again when receiver fires.
     */
    private boolean canDownload = true;
    /**
     * Set when a response reports its page number equal to the total page count; it blocks further
     * bottom-of-list loads until a pull-to-refresh resets it.
     */
    private boolean isDataOver = false;
    public int positionItem;//记住当前操作的item
    /**
     * Holds the clicked row view passed to downloadAPK, stored only when a new poller thread is
     * started.
     */
    private View view = null;
    /**
     * Runs off the main thread, so it never touches the adapter itself: it only posts message 0 to
     * mHandler every 500 ms, and the query and redraw happen on the handler's thread.
     */
    private Runnable downloadPoller = new Runnable() {
        @Override
        public void run() {
            while (running) {
                canDownload = false;//现在不能点击下载
                mHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the fragment;
     * every message, whatever its what value, triggers one progress query and a redraw of the row
     * at positionItem.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Relies on downloadmanager and lastDownloadId having been set by downloadAPK, because
            // the query uses downloadmanager directly.
            downloadPercent = queryDownloadStatus();
            adapter.notifyItemChanged(positionItem);
        }
    };
    // 接收下载完的广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to any ACTION_DOWNLOAD_COMPLETE broadcast delivered to it; the id is only
            // logged and is not compared with lastDownloadId.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            LogUtils.e("download_id=" + id);
            // Marks the row finished, redraws it, re-enables downloading and stops the poller;
            // clearing downloadThread lets the next downloadAPK call create a new thread.
            downloadPercent = 100d;
            adapter.notifyItemChanged(positionItem);
            canDownload = true;
            running = false;
            downloadThread = null;
            downloadmanager = null;

        }
    };
    /**
     * Rows shown by the adapter, appended by getData and cleared on refresh; the click handler and
     * downloadAPK look up rows here by adapter position, so this list must stay in step with what
     * the adapter shows.
     */
    private List<OldServerResult.ServerBean> mnewServerListData = new ArrayList<>();
    private List<NewServerResult> mNewServerDatas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            gid = args.getString("gid");
        }
    }

    /**
     * Stores gid in the fragment's arguments rather than a field, so onCreate can read it back
     * even after the system recreates the fragment.
     */
    public static Fragment getInstance(String gid) {
        NewServerFragment newServerFragment = new NewServerFragment();
        Bundle args = new Bundle();
        args.putString("gid", gid);
        newServerFragment.setArguments(args);
        return newServerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_new_server, container, false);
        // Set before initView, which passes it to the layout manager and the adapter.
        context = getActivity();
        initView();
        return fragment_view;
    }

    private void initView() {
        recyclerView = fragment_view.findViewById(R.id.rv_newserver);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyItemChanged calls that arrive every 500 ms during a
        // download redraw the row in place instead of running change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows loaded and row index 19 visible when scrolling stops, 19 +
                // 1 equals 20, so the next page is requested. page is incremented before the
                // isDataOver check, so after the last page it keeps growing until a refresh resets
                // it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    //这里是判断滑动到底部之后，处理逻辑,判断下一页还有没有数据，如果没有不在请求接口
                    page++;
                    swipeRefreshLayout.setRefreshing(false);
                    LogUtils.e("onScrollStateChanged刷新");
                    if (isDataOver) {
                        return;
                    }
                    // The loading dialog shown here is dismissed in both getData callbacks.
                    RegisterDialogUtil.showDialog(getActivity(), "努力加载中...");
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new NewServerAdapter(context, mnewServerListData);
        adapter.setOnItemClickListener(new NewServerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, GameDetailsLIActivity.class);
                // Uses the row's own gid, not the gid field read in onCreate.
                intent.putExtra("gid", mnewServerListData.get(position).getGid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = fragment_view.findViewById(R.id.refresh_layout);
        //设置加载指示器的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                // The list is emptied before this reload, so page 1 results replace the rows shown.
                isDataOver = false;
                page = 1;
                mnewServerListData.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        // First load of page 1, shown without the loading dialog.
        getData();
    }

    /**
     * Requests the page currently held in page and adds the returned rows after those already
     * held, without checking for repeats.
     */
    private void getData() {
        //开服数据
        NetWork.getInstance().requestServerUrl(page, new OkHttpClientManager.ResultCallback<OldServerResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Exceptions while dismissing are caught and printed so the rest of the callback
                // still runs.
                if (RegisterDialogUtil.isShowing()) {
                    try {
                        RegisterDialogUtil.dismissDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // The page that failed is asked for again by the next scroll to the bottom.
                if (page > 1) {
                    page--;
                }
                // Stops the pull-to-refresh spinner in case this request came from a refresh.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(OldServerResult response) {
                if (RegisterDialogUtil.isShowing()) {
                    try {
                        RegisterDialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A missing response or server list ends the callback early, leaving page and the
                // refresh spinner as they are.
                if (null == response || null == response.getServer()) {
                    return;
                }
                //最大页数
                if (response.getTotal_page() == response.getNow_page()) {
                    isDataOver = true;
                }
                for (int i = 0; i < response.getServer().size(); i++) {
                    mnewServerListData.add(response.getServer().get(i));
                }
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Gets a download address for the row at position and hands it to DownloadManager; the
     * response's B is used as the URI, and C plus ".apk" is used as the file name in the public
     * Downloads folder.
     */
    private void downloadAPK(final View view, final int position) {
        //下载逻辑
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        TextView downloadText = (TextView) view.findViewById(R.id.tv_content);
        // Passes the row's tv_content text to APPUtil.isApkExit; when it reports true, a toast is
        // shown and no request is made.
        boolean apkExit = APPUtil.isApkExit(downloadText.getText().toString());
        if (apkExit) {
            Toast.makeText(context, "安装包已经存在,请到下载管理里启动游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        NetWork.getInstance().requestDownLoadUriNew(mnewServerListData.get(position).getGid(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(NewDownloadBean response) {
                if (null == response) {
                    Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.getB() == null || response.getB().equals("")) {
                    Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recorded before enqueueing so that mHandler and receiver redraw this row.
                positionItem = position;
                Uri uri = Uri.parse(response.getB());
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // 获取可以访问的文件位置，即Download文件夹
                // The mkdir result is ignored, and a folder that already exists is fine.
                path.mkdir(); // 在sd卡中创建该文件夹，如果已经存在该文件夹则无任何响应
                String apkName = response.getC() + ".apk";
                // Refuses names that would resolve outside the Downloads folder, such as a C value
                // that starts with "../".
                if (!isInsideDir(path, apkName)) {
                    Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                DownloadManager.Request down = new DownloadManager.Request(uri);
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); // 设置下载时允许的网络
                down.setAllowedOverRoaming(false); // 是否允许漫游数据
                down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName); // 自定义下载保存的位置

                lastDownloadId = downloadmanager.enqueue(down); // 将下载任务加入到下载队列，后面会返回一个下载任务的ID
                // Registered on every successful enqueue; isRegister records this for onDestroy.
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                isRegister = true;
                // Only one poller thread exists at a time. A second download started while it runs
                // reuses that thread, which then follows the new lastDownloadId and positionItem.
                if (downloadThread == null) {
                    downloadThread = new Thread(downloadPoller);
                    downloadThread.start();

                    NewServerFragment.this.view = view;
                    LogUtils.e("监听线程");
                }
                return;
            }
        });
    }

    /**
     * Resolves both paths canonically, which removes ".." parts and follows links, then checks
     * that the target begins with the base plus a separator. This way a sibling such as
     * Download2/x.apk does not count as inside Download, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the tracked download's row and returns bytes so far divided by total bytes; for
     * example, 5000000 of 20000000 gives 0.25. With no cursor or no row it returns 0, and a total
     * of 0 makes the double division give NaN or Infinity.
     */
    private double queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(lastDownloadId);
        Cursor c = downloadmanager.query(query);
        double res = 0d;
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int totalIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int currentIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            String title = c.getString(titleIdx);
            int size = c.getInt(totalIdx);
            int downSize = c.getInt(currentIdx);
            int reason = c.getInt(reasonIdx);
            res = downSize / (double) size;
            LogUtils.e(title + "\nDownloaded " + downSize + " / " + size);

            // Paused and pending fall through to the running case, so all three only log; success
            // sets isCompelete, and failure removes the download entry from DownloadManager.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.e("STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("tag", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.v("tag", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Log.v("tag", "下载完成");
                    isCompelete = true;
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容
                    Log.v("tag", "STATUS_FAILED");
                    downloadmanager.remove(lastDownloadId);
                    break;
            }
        }
        return res;
    }

    /**
     * Stops the poller loop and unregisters receiver only when downloadAPK registered it, then
     * drops the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (isRegister) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
