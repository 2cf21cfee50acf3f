/*
 * Shows the home tab of the game box: a banner carousel, a vertical hot-game list, a vertical
 * new-game list and a horizontal recommended-game strip. Each part is filled by a NetWork request
 * whose callback copies results into a list field and notifies the matching adapter. onCreate must
 * run first: it creates the lists and reads the recommend and banner beans from the arguments.
 * onCreateView then inflates the layout, wires views and adapters in initView and loads the
 * banner. An APK download enqueues a DownloadManager request, starts a poller that posts to
 * mHandler every 200 ms to refresh downloadPercent and the item at positionItem, and registers a
 * completion receiver that stops the poller.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.NewGameAdapter;
import com.eldenix.gamebox.adapter.ShouYeRecommendAdapter;
import com.eldenix.gamebox.domain.AllGameResult;
import com.eldenix.gamebox.domain.BannerBean;
import com.eldenix.gamebox.domain.NewDownloadBean;
import com.eldenix.gamebox.domain.RecommendResult;
import com.eldenix.gamebox.domain.RecommendedGameBean;
import com.eldenix.gamebox.domain.SlideResult;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.GiftActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.MallActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.AndroidVersionUtils;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.RegisterDialogUtil;
import com.eldenix.gamebox.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 版本判断
     */
    private boolean isOverLollipop;
    /**
     * 首页轮播图
     */
    private ConvenientBanner convenientBanner;
    /**
     * 更多游戏
     */
    private TextView tv_more;
    /**
     * 热门游戏，新游推荐
     */
    private Button btn_recommend, btn_newserver, btn_tuijian, btn_gift, btn_mall;
    /**
     * 轮播图片网址
     */
    private List<String> networkImages;
    /**
     * 热门游戏数据
     */
    private List<AllGameResult.ListsBean> mHotGamedatas;
    /**
     * 新游戏数据
     */
    private List<AllGameResult.ListsBean> mNewGameDatas;
    /**
     * 推荐游戏数据
     */
    private RecommendedGameBean gameBean;
    private List<RecommendResult> mRecommendDataNet;

    /**
     * 推荐游戏数据
     */
    private List<RecommendedGameBean.Bean> mRecommendData = new LinkedList<>();
    /**
     * Raw recommend results from the last getData response, kept alongside mRecommendData;
     * downloadRecommendAPK reads the game name and id from it by the clicked position p, so both
     * lists must keep the same order.
     */
    private List<RecommendResult> mRecommendListData;

    private RecyclerView recyclerView, main_rv_newgame, game_rv_new;
    /**
     * 自定义的adapter
     */
    private NewGameAdapter mHotGameAdapter;
    private NewGameAdapter mNewGameAdapter;
    private ShouYeRecommendAdapter recommendAdapter;

    /**
     * 线性Manager，控制RecycleView是竖直方向还是水平方向滚动
     */
    private LinearLayoutManager mLayoutManager, mLayoutManager2, mNewGameLayoutManager;
    /**
     * ImageLoader ，加载图片
     */
    protected ImageLoader imageLoader;
    private int lastVisibleItem = 0;
    /**
     * Set after a completion receiver is registered; onDestroy unregisters receivers only when
     * this is true.
     */
    boolean isRegister = false;
    /**
     * Id returned by DownloadManager.enqueue for the most recent download; queryDownloadStatus
     * filters on it and removes that download when its status is failed.
     */
    private long lastDownloadId = 0;
    /**
     * Fetched again at the start of each download method and set to null by both receivers and by
     * onDestroy, so queryDownloadStatus depends on a download having been started.
     */
    private DownloadManager downloadmanager = null;
    boolean isCompelete = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Id of the game whose download was last started, written by both download methods; it is
     * public and static, so it is visible outside this fragment.
     */
    public static String gid = "";
    private String gameName;
    private MainActivity mActivity;
    /**
     * Shared progress value: mHandler writes the ratio bytesDL / fileSize from queryDownloadStatus
     * (for example 0.25), and each completion receiver writes 100.00.
     */
    public static Double downloadPercent = 0.00;
    private View view1 = null;
    /**
     * Holds the single poller thread; the download methods start one only while this is null, and
     * the completion receivers reset it to null so the next download can start a fresh one.
     */
    private Thread downloadThread = null;
    /**
     * Loop condition of progressPoller; cleared by the completion receivers and by onDestroy to
     * end the polling loop.
     */
    private boolean running = true;
    private boolean canDownload = true;
    /**
     * Records which list the current download came from: true for the hot list, false for the
     * recommend strip.
     */
    public static Boolean isHotGame = true;
    /**
     * Adapter position of the item being downloaded; mHandler and the receivers notify only this
     * position.
     */
    private int positionItem;
    //客服QQ群
    private TextView tv_customer_qqgroup;
    //热门游戏更多
    private ImageView allgame_to;
    //最新游戏更多
    private ImageView main_newgame_to;

    /**
     * Runs on downloadThread. Every 200 ms it sends empty message 0 to mHandler, so the
     * DownloadManager query and the adapter updates run on the handler's thread instead of this
     * background one. An interrupt is only logged, and the loop continues while running is true.
     */
    private Runnable progressPoller = new Runnable() {
        public void run() {
            while (running) {
                canDownload = false;
                mHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Each message re-queries the download and notifies positionItem in both
     * the hot and the recommend adapter, whichever list started the download.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadPercent = queryDownloadStatus();
            mHotGameAdapter.notifyItemChanged(positionItem);
            if (HttpUrl.isDebug) LogUtils.e("已经通知到热门游戏了");
            recommendAdapter.notifyItemChanged(positionItem);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOverLollipop = AndroidVersionUtils.overLollipop();
        // context is set here, before any view code runs, because initView, the adapters and every
        // network call use it.
        context = getActivity();
        LogUtils.e("onCraeate");
        networkImages = new ArrayList<>();
        mHotGamedatas = new ArrayList<>();
        mNewGameDatas = new ArrayList<>();
        mRecommendListData = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is initialised with the library's default configuration built from this
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The fragment must be created with an arguments bundle. Missing "recommend" or "banner"
        // keys leave gameBean or bannerData null; a null gameBean makes initView fetch the
        // recommendations instead.
        Bundle bundle = getArguments();
        gameBean = (RecommendedGameBean) bundle.getSerializable("recommend");
        bannerData = (BannerBean) bundle.getSerializable("banner");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_view is assigned before initView because every findViewById there goes through
        // it.
        fragment_view = inflater.inflate(R.layout.fragment_main, null);
        initView();
        // Clearing the hot list whenever the view is recreated stops old items from showing before
        // getHotGameData replaces them.
        if (mHotGamedatas != null) {
            mHotGamedatas.clear();
        }
        getSlideData();
        return fragment_view;
    }


    private BannerBean bannerData;


    /**
     * Finds the views, wires the click listeners and builds the three lists. Both NewGameAdapters
     * must exist before getHotGameData and getNewgameData run, since getHotGameData notifies
     * mHotGameAdapter as soon as it is called.
     */
    public void initView() {
        tv_customer_qqgroup = fragment_view.findViewById(R.id.tv_customer_qqgroup);
        allgame_to = fragment_view.findViewById(R.id.allgame_to);
        tv_more = (TextView) fragment_view.findViewById(R.id.tv_more);
        allgame_to.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        main_newgame_to = fragment_view.findViewById(R.id.main_newgame_to);
        main_newgame_to.setOnClickListener(this);
        btn_recommend = (Button) fragment_view.findViewById(R.id.btn_recommend);
        btn_newserver = (Button) fragment_view.findViewById(R.id.btn_newserver);
        btn_tuijian = (Button) fragment_view.findViewById(R.id.btn_tuijian);
        btn_tuijian.setOnClickListener(this);
        btn_gift = fragment_view.findViewById(R.id.btn_gift);
        btn_gift.setOnClickListener(this);
        btn_mall = fragment_view.findViewById(R.id.btn_mall);
        btn_mall.setOnClickListener(this);
        btn_newserver.setOnClickListener(this);
        btn_recommend.setOnClickListener(this);
        convenientBanner = (ConvenientBanner) fragment_view.findViewById(R.id.cb_tab);
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.game_rv);
        swipeRefreshLayout = (SwipeRefreshLayout) fragment_view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull-to-refresh empties both lists before reloading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                // 添加刷新时调用的代码
                mNewGameDatas.clear();
                // Only the new-game adapter is notified here; getHotGameData clears and notifies
                // the hot adapter itself before it sends its request.
                mHotGamedatas.clear();
                mNewGameAdapter.notifyDataSetChanged();
                getHotGameData(1);
                getNewgameData();
            }
        });

        //加载热门游戏数据
        mLayoutManager = new LinearLayoutManager(context);
        // The hot list scrolls vertically and has no item animator, so the per-item progress
        // updates from mHandler redraw without animation.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);
        // Changes reach the list by mutating mHotGamedatas and then calling a notify method on
        // this adapter.
        mHotGameAdapter = new NewGameAdapter(context, mHotGamedatas, 3);
        recyclerView.setAdapter(mHotGameAdapter);
        mHotGameAdapter.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int p, AllGameResult.ListsBean naviInfo) {
                GameDetailsLIActivity.startSelf(context, naviInfo.getId());
            }
        });
//        加载最新游戏
        mNewGameLayoutManager = new LinearLayoutManager(context);
        main_rv_newgame = (RecyclerView) fragment_view.findViewById(R.id.main_rv_newgame);
        main_rv_newgame.setLayoutManager(mNewGameLayoutManager);
        main_rv_newgame.setItemAnimator(null);
        mNewGameAdapter = new NewGameAdapter(context, mNewGameDatas, 3);
        mNewGameAdapter.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int p, AllGameResult.ListsBean naviInfo) {
                GameDetailsLIActivity.startSelf(context, naviInfo.getId());
            }
        });
        main_rv_newgame.setAdapter(mNewGameAdapter);
        // First load of both lists; the pull-to-refresh listener repeats the same two calls.
        getHotGameData(1);
        getNewgameData();

//        加载推荐游戏
        recommendAdapter = new ShouYeRecommendAdapter(mRecommendData, context);
        // A click opens the game details for the game id at the clicked position in
        // mRecommendData; a long click does nothing.
        recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int p) {
                GameDetailsLIActivity.startSelf(context, mRecommendData.get(p).getGameId());
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }

        });
        // When the arguments carried a recommend bean, the strip is filled from it at once and the
        // registration dialog is dismissed. Otherwise the data is fetched.
        if (gameBean != null) {
            mRecommendData.clear();
            mRecommendData.addAll(gameBean.getData());
            recommendAdapter.setData(mRecommendData);
            recommendAdapter.notifyDataSetChanged();
            try {
                RegisterDialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getData();
        }

        game_rv_new = (RecyclerView) fragment_view.findViewById(R.id.game_rv_new);
        game_rv_new.setHasFixedSize(true);
        game_rv_new.setItemAnimator(null);
        mLayoutManager2 = new LinearLayoutManager(context);
        // The recommend strip scrolls horizontally.
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        game_rv_new.setLayoutManager(mLayoutManager2);
        game_rv_new.setAdapter(recommendAdapter);
        // Called whether or not a preloaded bean was used, so the server response always replaces
        // the strip's data and adapter when it arrives.
        getData();

    }

    /**
     * Replaces mNewGameDatas with page 1 of new games when the answer arrives.
     */
    private void getNewgameData() {

        // Always asks for page 1. A null response leaves the current list unchanged, and errors
        // are ignored. Unlike getHotGameData, this callback never stops the refresh spinner.
        NetWork.getInstance().requestNewGameUrl(MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onResponse(AllGameResult response) {
                if (response == null) {
                    return;
                }
                // The list is cleared only after a response arrives, so the old items stay on
                // screen while the request runs.
                mNewGameDatas.clear();
                for (int i = 0; i < response.getLists().size(); i++) {
                    mNewGameDatas.add(response.getLists().get(i));
                }
                mNewGameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }


    /**
     * Empties the URL list before requesting the slides. The response fills it with each slide's
     * picture URL and configures the banner: one NetworkImageHolderView per page, auto-turning
     * every 2000 ms, a two-image page indicator, centred dots and manual swiping.
     */
    public void getSlideData() {
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onResponse(final List<SlideResult> response) {
                if (response == null) {
                    return;
                }
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }
                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages).setPointViewVisible(true).startTurning(2000).setPageIndicator(new int[]{R.mipmap.wancms_point_black, R.mipmap.wancms_point_bule}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The clicked banner position indexes straight into response, because
                        // networkImages was filled in the same order. A null gid or a gid of "0"
                        // means no game is bound, so only a toast is shown.
                        if (response.get(position).getGid() == null) {
                            Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (response.get(position).getGid().equals("0")) {
                            Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        GameDetailsLIActivity.startSelf(context, response.get(position).getGid());
                    }
                }).setManualPageable(true);
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }

    /**
     * Empties the hot list, then appends the requested page. A successful response or a failed
     * request stops the refresh spinner.
     */
    private void getHotGameData(int page) {
        // Clearing and notifying before the request leaves the hot list empty while it loads. The
        // response appends page items, which works as a replacement only because of this clear.
        mHotGamedatas.clear();
        mHotGameAdapter.notifyDataSetChanged();
        NetWork.getInstance().requestHotGameUrl(MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, page, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onResponse(AllGameResult response) {
                // A null response returns before setRefreshing(false), so the refresh spinner
                // keeps spinning in that case.
                if (response == null) {
                    return;
                }
                for (int i = 0; i < response.getLists().size(); i++) {
                    mHotGamedatas.add(response.getLists().get(i));
                }
                mHotGameAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Request request, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

        private void getData() {
            // Fetches page 1 of recommendations. The registration dialog is dismissed first, even
            // when the response is null, and a null response keeps the previous strip.
            NetWork.getInstance().requestRecommendUrl(MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                @Override
                public void onResponse(final List<RecommendResult> response) {
                    if (RegisterDialogUtil.isShowing()) {
                        try {
                            RegisterDialogUtil.dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (response == null) {
                        return;
                    }
                    // Each result is mapped into a Bean built from pic1, gamename, welfare, id and
                    // fuli, while the raw list is kept for downloads.
                    mRecommendListData = response;
                    mRecommendData.clear();
                    for (RecommendResult result : response) {
                        mRecommendData.add(new RecommendedGameBean.Bean(result.getPic1(), result.getGamename(), result.getWelfare(), result.getId(), result.getFuli()));
                    }
                    //                加载推荐游戏
                    recommendAdapter = new ShouYeRecommendAdapter(mRecommendData, context);
                    // A new adapter with its own listener replaces the strip's adapter. The
                    // recommendAdapter field now points at it, so mHandler and recommendReceiver
                    // notify the adapter that is on screen.
                    recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int p) {
                            GameDetailsLIActivity.startSelf(context, mRecommendData.get(p).getGameId());
                        }

                        @Override
                        public void onItemLongClick(View view, int i) {

                        }

                    });
                    game_rv_new.setAdapter(recommendAdapter);
                    recommendAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }

        /**
         * Banner page holder: createView builds one centre-cropped ImageView per page, and
         * UpdateUI loads that page's URL into it with Glide.
         */
        public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
            private ImageView imageView;

            @Override
            public View createView(Context context) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, String data) {
                // Glide is bound to the fragment's activity rather than the context passed in.
                Glide.with(getActivity()).load(data).into(imageView);
            }

        }


        @Override
        public void onClick(View v) {
            // Gift opens GiftActivity and mall opens MallActivity. Every other case switches
            // MainActivity.mViewPager to page 0 and then sets a tab on the static
            // GameFragment.viewPager: new server selects tab 3, recommend selects tab 1 and
            // tuijian selects tab 2. Both static pagers must be set before a click arrives.
            switch (v.getId()) {
                case R.id.btn_gift:
                    startActivity(new Intent(context, GiftActivity.class));
                    break;
                case R.id.btn_mall:
                    //    启动商城
                    Util.skip(context, MallActivity.class);
                    break;
                case R.id.btn_newserver:
                    MainActivity.mViewPager.setCurrentItem(0);
                    GameFragment.viewPager.setCurrentItem(3);
                    break;
                case R.id.btn_recommend:
                    MainActivity.mViewPager.setCurrentItem(0);
                    GameFragment.viewPager.setCurrentItem(1);

                    break;
                case R.id.btn_tuijian:
                    MainActivity.mViewPager.setCurrentItem(0);
                    GameFragment.viewPager.setCurrentItem(2);
                    break;
                case R.id.tv_more:
                    // The more links go to main page 0. tv_more and main_newgame_to select tab 2
                    // and allgame_to selects tab 1.
                    MainActivity.mViewPager.setCurrentItem(0);
                    GameFragment.viewPager.setCurrentItem(2);
                    break;
                case R.id.allgame_to:
                    MainActivity.mViewPager.setCurrentItem(0);
                    GameFragment.viewPager.setCurrentItem(1);
                    break;
                case R.id.main_newgame_to:
                    MainActivity.mViewPager.setCurrentItem(0);
                    GameFragment.viewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }


        /**
         * Starts the APK download for recommend item p, provided no package named after the item's
         * tv_game_name text already exists. The URL is requested by game id, the request is
         * enqueued, recommendReceiver is registered, and the progress poller is started if none is
         * running.
         */
        private void downloadRecommendAPK(View view, final int p) {
            downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            if (APPUtil.isApkExit(((TextView) view.findViewById(R.id.tv_game_name)).getText().toString())) {
                Toast.makeText(context, "安装包已经存在,请到下载管理里启动游戏", Toast.LENGTH_SHORT).show();
            } else {
                //获取下载地址
                gameName = mRecommendListData.get(p).getGamename();
                NetWork.getInstance().requestDownLoadUriNew(mRecommendListData.get(p).getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("TAG", "onError() called with: request = [" + request + "], e = [" + e + "]");
                    }

                    @Override
                    public void onResponse(final NewDownloadBean response) {
                        if (response == null) {
                            Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Field B of the response is parsed as the download URI; a null or empty
                        // value ends with a "download address does not exist" toast.
                        if (response.getB() == null || response.getB().equals("")) {
                            Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // Creating the public Downloads directory throws a RuntimeException
                            // when storage access is denied; that case asks for the permission and
                            // stops.
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            Util.toast(context,"请到设置中授予本应用读取存储卡权限");
                            return;
                        }
                        // The download state is recorded before enqueueing so that mHandler and
                        // recommendReceiver notify the recommend item at position p.
                        isHotGame = false;
                        positionItem = p;
                        gid = mRecommendListData.get(p).getId();
                        Uri uri = Uri.parse(response.getB());
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        // 设置是否允许漫游
                        request.setAllowedOverRoaming(false);

                        // sdcard的目录下的download文件夹，必须设置
                        try{
                        // The file goes to the public Downloads directory, named after field C
                        // plus ".apk"; a C of "abc" gives Downloads/abc.apk.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, response.getC() + ".apk");}
                        catch (RuntimeException e){
                            e.printStackTrace();
                            return;
                        }
                        lastDownloadId = downloadmanager.enqueue(request);
                        // A receiver is registered for every download started, and isRegister lets
                        // onDestroy unregister them.
                        context.registerReceiver(recommendReceiver, new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        isRegister = true;
                        if (downloadThread == null) {
                            downloadThread = new Thread(progressPoller);
                            downloadThread.start();
                            // view1 is stored only when a new poller thread starts.
                            view1 = view;
                            LogUtils.e("监听线程");
                        }
                    }
                });
            }
        }

        /**
         * Hot-list version of downloadRecommendAPK. It checks the tv_content text for an existing
         * package, takes the name and id from mHotGamedatas, sets isHotGame to true and registers
         * receiver instead of recommendReceiver.
         */
        private void downloadAllAPK(View view, final int p) {
            downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            if (APPUtil.isApkExit(((TextView) view.findViewById(R.id.tv_content)).getText().toString())) {
                Toast.makeText(context, "安装包已经存在,请到下载管理里启动游戏", Toast.LENGTH_SHORT).show();
                return;
            }
            //获取下载地址
            gameName = mHotGamedatas.get(p).getGamename();
            NetWork.getInstance().requestDownLoadUriNew(mHotGamedatas.get(p).getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                @Override
                public void onResponse(NewDownloadBean response) {
                    if (response == null) {
                        Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (response.getB() == null || response.getB().equals("")) {
                        Toast.makeText(context, "下载地址不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Here isHotGame, positionItem and gid are set before the directory check, so
                    // they change even when that check fails.
                    isHotGame = true;
                    positionItem = p;
                    gid = mHotGamedatas.get(p).getId();
                    Uri uri = Uri.parse(response.getB());

                    try {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
                    } catch (RuntimeException e) {
                        Util.toast(context, "请到设置中授予本应用读取存储卡权限");
                        e.printStackTrace();
                        return;
                    }

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    // 设置是否允许漫游
                    request.setAllowedOverRoaming(false);

                    // sdcard的目录下的download文件夹，必须设置
                    try{
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, response.getC() + ".apk");
                    }catch (RuntimeException e){
                        Util.toast(context, "请到设置中授予本应用读取存储卡权限");
                        e.printStackTrace();
                        return;
                    }
                    lastDownloadId = downloadmanager.enqueue(request);
                    context.registerReceiver(receiver, new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    isRegister = true;
                    if (downloadThread == null) {
                        downloadThread = new Thread(progressPoller);
                        downloadThread.start();
                        view1 = view;
                        LogUtils.e("监听线程");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }

        /**
         * 查看下载进度
         */
        private double queryDownloadStatus() {
            // Looks up the download with lastDownloadId and returns the downloaded fraction; it
            // returns 0 when the cursor is null or empty.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId);
            double progress = 0;
            Cursor c = downloadmanager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
                int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                String title = c.getString(titleIdx);
                int fileSize = c.getInt(fileSizeIdx);
                int bytesDL = c.getInt(bytesDLIdx);
                int reason = c.getInt(reasonIdx);
                // For example, 512000 of 2048000 bytes gives 0.25. The size column holds -1 while
                // the total is unknown, which makes the ratio negative, and a zero size gives NaN
                // or infinity.
                progress = (double) bytesDL / fileSize;
                LogUtils.e(title + "\nDownloaded " + bytesDL + " / " + fileSize);
                // Paused and pending fall through into running, so those three states only log.
                // Success sets isCompelete, and failure removes the download from DownloadManager.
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
            return progress;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Ends the poller loop. When a download registered a receiver, both receivers are
            // unregistered and the references are cleared.
            running = false;
            if (isRegister) {
                context.unregisterReceiver(receiver);
                context.unregisterReceiver(recommendReceiver);
                recommendReceiver = null;
                receiver = null;
                downloadmanager = null;
            }
        }

        //    接收下载完成广播
        private BroadcastReceiver receiver = new BroadcastReceiver() {

            // Runs on any ACTION_DOWNLOAD_COMPLETE broadcast; the download id is only logged, not
            // matched against lastDownloadId.
            @Override
            public void onReceive(Context context, Intent intent) {
                // get the refid from the download manager
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                        0);
                LogUtils.e("download_id=" + referenceId);
                // Marks the hot item at positionItem as complete, stops the poller and clears the
                // thread and manager so that the next download starts a new poller.
                downloadPercent = 100.00;
                mHotGameAdapter.notifyItemChanged(positionItem);
                canDownload = true;
                running = false;
                downloadThread = null;
                downloadmanager = null;
            }
        };

        //    接收下载完成广播
        private BroadcastReceiver recommendReceiver = new BroadcastReceiver() {

            // Same completion handling as receiver, but it notifies the recommend adapter.
            @Override
            public void onReceive(Context context, Intent intent) {
                // get the refid from the download manager
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                        0);
                LogUtils.e("download_id=" + referenceId);
                downloadPercent = 100.00;
                recommendAdapter.notifyItemChanged(positionItem);
                canDownload = true;
                running = false;
                downloadThread = null;
                downloadmanager = null;
            }
        };

    }
