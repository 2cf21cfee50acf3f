/*
 * Builds the app's main screen: a four-page ViewPager of fragments driven by a bottom tab bar,
 * plus a top bar whose search, download, support and title widgets change with the page. onCreate
 * tints the status bar, reads recommended-game and banner data from the launching intent and hands
 * them to the home fragment, then fills MyApplication.imei with the device ID or, failing that, a
 * stored random UUID. initView, initEvents and initData must run in that order, since each uses
 * fields the one before it set. initData also asks the server about updates; a newer version opens
 * a dialog that starts a download and registers a receiver that installs the finished APK only if
 * its package name and signatures match the running app.
 */
package com.eldenix.gamebox.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.db.SaveUserInfoManager;
import com.eldenix.gamebox.domain.BannerBean;
import com.eldenix.gamebox.domain.RecommendedGameBean;
import com.eldenix.gamebox.domain.UpdateResult;
import com.eldenix.gamebox.fragment.EventFragment;
import com.eldenix.gamebox.fragment.GameFragment;
import com.eldenix.gamebox.fragment.MainFragment;
import com.eldenix.gamebox.fragment.UserFragment;
import com.eldenix.gamebox.fragment.WishesServerFragment;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.DownloadManagerUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.StorageApkUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

/**
 * 主页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Keys shared by the launching intent's extras and the argument bundle handed to MainFragment,
     * so both sides must use these same constants.
     */
    public static final String RECOMMENDED_DATA = "recommend";
    public static final String BANNER_DATA = "banner";
    private ImageView mImgGame;//主页
    private ImageView mImgGift;//游戏中心
    private ImageView mImgMessage;//游戏开服
    private ImageView mImgUser;//个人主页

    private LinearLayout mTabGame;
    private LinearLayout mTabGift;
    private LinearLayout mTabMessage;
    private LinearLayout mTabUser;
    /**
     * Unlike the other four tabs, this one opens DealActivity instead of switching pages.
     */
    private LinearLayout mTabjiaoyi;
    /**
     * Static, so it holds the pager of the most recently created instance and can be reached from
     * other classes without a reference to this activity.
     */
    public static ViewPager mViewPager;

    private FragmentManager mFragmentManager;//fragment管理器

    private FragmentPagerAdapter mAdapter;//adapter

    private List<Fragment> mFragments;//fragment集合

    private MainFragment mainFragment;//主页
    private GameFragment gameFragment;//游戏中心
    private EventFragment eventFragment;
    private UserFragment userFragment;//个人主页
    private Context context;//当前的currentActivity
    private Fragment mCurrentFragment;//当前fragment

    private RecommendedGameBean gameBean;
    private BannerBean bannerBean;

    private TextView mTvGame, mTvGift, mTvMessage, mTvUser;
    private EditText btn_search;
    private ImageView ib_download;
    private ImageView ib_search, ib_kefu;

    private TextView navigation_tv;


    /**
     * Registered only after the user taps download in the update dialog. It reacts to every
     * download-complete broadcast without checking the download ID, and always looks for one fixed
     * file name in the public Downloads directory.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same file name that the update response handler deletes before checking versions, so
            // only a fresh download sits here.
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk");
            // Skips installation when the file is missing, cannot be parsed, or is signed
            // differently.
            if (!isSignedLikeThisApp(context, apk)) {
                return;
            }
            APPUtil.installApk(context, apk);
        }
    };

    /**
     * Returns true only when the archive parses, carries signatures, declares this app's own
     * package name, and its signature array equals the installed one element by element in order.
     * An unreadable file gives a null archive and so false, and a lookup failure on the installed
     * package also returns false.
     */
    private static boolean isSignedLikeThisApp(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //初始化活动
        this.context = this;
        //取出传入参数
        Intent infoData = getIntent();
        // A missing extra yields null here; the argument bundle below adds only non-null beans.
        gameBean = (RecommendedGameBean) infoData.getSerializableExtra(RECOMMENDED_DATA);
        bannerBean = (BannerBean) infoData.getSerializableExtra(BANNER_DATA);

        setContentView(R.layout.activity_main);
        // Runs after setContentView so the tint view is added to an existing layout.
        settoolbar();
        //获取手机IMEI号
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // When phone-state access is missing, requests it together with storage write access. The
        // device ID is then read only later in onFinish, so the fallback below runs first and may
        // store the UUID until onFinish replaces it.
        if (!HiPermission.checkPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            List<PermissionItem> permissionItems = new ArrayList<>();
            permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "读取设备信息", R.drawable.permission_ic_phone));
            permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取设备信息", R.drawable.permission_ic_storage));
            HiPermission.create(MainActivity.this)
                    .permissions(permissionItems)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFinish() {
                            // getDeviceId needs READ_PHONE_STATE, so the ID is read only if the
                            // user actually granted it.
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            MyApplication.imei = tm.getDeviceId();
                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }

                        @Override
                        public void onGuarantee(String permission, int position) {

                        }
                    });
        } else {
            MyApplication.imei = tm.getDeviceId();
        }
        // The fallback ID is kept under the "imeil" key; a new random UUID is made and saved only
        // when the stored value is empty, so the same ID is reused on later launches.
        if (MyApplication.imei == null || MyApplication.imei.equals("")) {
            String uuid = SaveUserInfoManager.getInstance(this).get("imeil");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                SaveUserInfoManager.getInstance(this).save("imeil", uuid);
            }
            MyApplication.imei = uuid;
        }
        //初始化fragment
        mainFragment = new MainFragment();
        gameFragment = new GameFragment();
        eventFragment = new EventFragment();
        userFragment = new UserFragment();
        // MainFragment always gets a bundle, which is empty when neither bean was passed in.
        Bundle bundle = new Bundle();
        if (gameBean != null) {
            bundle.putSerializable(RECOMMENDED_DATA, gameBean);
        }
        if (bannerBean != null) {
            bundle.putSerializable(BANNER_DATA, bannerBean);
        }
        mainFragment.setArguments(bundle);


        // Order matters: events need the views found by initView, and initData calls selectTab,
        // which uses those views and mViewPager.
        initView();
        initEvents();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mViewPager = findViewById(R.id.vp_content);

        mImgGame = findViewById(R.id.ib_game);
        mImgGift = findViewById(R.id.ib_gift);
        mImgMessage = findViewById(R.id.ib_message);
        mImgUser = findViewById(R.id.ib_user);

        mTabjiaoyi = findViewById(R.id.ll_jiaoyi);
        mTabGame = findViewById(R.id.ll_game);
        mTabGift = findViewById(R.id.ll_gift);
        mTabMessage = findViewById(R.id.ll_message);
        mTabUser = findViewById(R.id.ll_user);

        btn_search = findViewById(R.id.btn_search);
        ib_download = findViewById(R.id.ib_download);
        ib_search = findViewById(R.id.ib_search);
        ib_kefu = findViewById(R.id.ib_kefu);

        navigation_tv = findViewById(R.id.navigation_tv);

        mTvGame = findViewById(R.id.tv_game);
        mTvGift = findViewById(R.id.tv_gift);
        mTvMessage = findViewById(R.id.tv_message);
        mTvUser = findViewById(R.id.tv_user);

    }

    /**
     * 绑定监听事件
     */
    private void initEvents() {
        mTabGame.setOnClickListener(this);
        mTabGift.setOnClickListener(this);
        mTabMessage.setOnClickListener(this);
        mTabUser.setOnClickListener(this);
        mTabjiaoyi.setOnClickListener(this);

        ib_search.setOnClickListener(this);
        ib_download.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ib_kefu.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //创建fragment集合
        mFragments = new ArrayList<>();
        // Page indexes follow this list: 0 game center, 1 home, 2 server openings, 3 user page.
        // selectTab and onClick rely on this order, so changing it means changing both.
        mFragments.add(gameFragment);
        mFragments.add(mainFragment);

        mFragments.add(new WishesServerFragment());
        mFragments.add(userFragment);
        //初始化adapter
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        //填入adapter
        mViewPager.setAdapter(mAdapter);
        // With four pages the farthest page is three away, so a limit of 4 keeps every page's
        // fragment alive once created and tab switches never rebuild them.
        mViewPager.setOffscreenPageLimit(4);
        // Starts on the home page at index 1, not on index 0.
        selectTab(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                // Keeps the tab icons, labels and top bar in step when the user swipes instead of
                // tapping a tab.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         *  获取更新网址
         */
        NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(this), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final UpdateResult response) {
                // Only an A value of "1" leads to the version check; any other value just logs B.
                if (response.getA().equals("1")) {
                    // Removes an APK left by an earlier update before anything else, so the
                    // install receiver never finds a stale file.
                    if (StorageApkUtil.isApkExit("游戏盒子")) {
                        StorageApkUtil.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk"), MainActivity.this);//删除更新过的软件文件

                    }
                    try {
                        // Example: installed versionCode 12 and server version "13" show the
                        // dialog, while "12" only logs. A non-numeric version makes
                        // Integer.valueOf throw, which ends in the version-error toast below.
                        if (APPUtil.getVersionCode(MainActivity.this) < Integer.valueOf(response.getC().getVersion())) {

                            AlertDialog.Builder   builder = new AlertDialog.Builder(context);
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            TextView content = (TextView) dialogView.findViewById(R.id.dialog_update_content);
                            content.setText(response.getC().getText());
                            builder.create();
                            // Kept as the dialog actually on screen so both buttons can dismiss
                            // it.
                            final AlertDialog alert = builder.show();
                            //下载更新
                            dialogView.findViewById(R.id.dialog_update_download).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        // If starting the download throws, for instance without
                                        // storage access, the receiver is not registered and a
                                        // toast is shown; the dialog is dismissed either way.
                                        DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), MainActivity.this);
                                        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    } catch (Exception ex) {
                                        Toast.makeText(context, "更新失败，请检查读取存储卡权限是否开启", Toast.LENGTH_LONG).show();
                                    }

                                    alert.dismiss();
                                }
                            });
                            //关闭对话框
                            dialogView.findViewById(R.id.dialog_update_colse).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                }
                            });
                        } else {
                            LogUtils.e("你的版本已经是最新的了");
                        }

                    } catch (Exception ex) {
                        Toast.makeText(context, "更新失败，版本号异常", Toast.LENGTH_LONG).show();
                    }


                } else {
                    LogUtils.e(response.getB());
                }
            }
        });
    }

    /**
     * 按钮切换
     */
    private void selectTab(int position) {
        // Each case highlights one icon and turns one label green, setting the other three to
        // normal. Page 0 uses the gift widgets and page 1 the game widgets, matching the fragment
        // list. The search box, search and download buttons appear only on page 1, which also
        // shows the support button; pages 0, 2 and 3 hide them and show a title instead. A
        // position outside 0 to 3 changes no view.
        switch (position) {
            case 0:
                ib_kefu.setVisibility(View.GONE);
                mImgGift.setImageResource(R.mipmap.bottom_game_selected);
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mTvGift.setTextColor(getResources().getColor(R.color.common_green_h));
                mTvGame.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvMessage.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvUser.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("游戏中心");

                break;
            case 1:
                ib_kefu.setVisibility(View.VISIBLE);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgGame.setImageResource(R.mipmap.bottom_homepage_selected);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mTvGift.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvGame.setTextColor(getResources().getColor(R.color.common_green_h));
                mTvMessage.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvUser.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_search.setVisibility(View.VISIBLE);
                ib_download.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.VISIBLE);
                navigation_tv.setVisibility(View.GONE);
                break;
            case 2:
                ib_kefu.setVisibility(View.GONE);
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_selected);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mTvGame.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvGift.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvMessage.setTextColor(getResources().getColor(R.color.common_green_h));
                mTvUser.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("游戏开服");
                break;
            case 3:
                ib_kefu.setVisibility(View.GONE);
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_selected);
                mTvGame.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvGift.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvMessage.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                mTvUser.setTextColor(getResources().getColor(R.color.common_green_h));
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("我的主页");
                break;
        }
        // Also runs from onPageSelected, where the pager is already on this page.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // Tab IDs map to pages by the fragment list order: ll_gift to 0 and ll_game to 1, so names
        // and indexes do not line up.
        switch (v.getId()) {
            case R.id.ll_jiaoyi:
                DealActivity.startSelf(context);
                break;
            case R.id.ib_search:
            case R.id.btn_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.ib_download:
                startActivity(new Intent(this, GameDownloadActivity.class));
                break;
            case R.id.ib_kefu:
                startActivity(new Intent(this, ServiceActivity.class));
                break;
            case R.id.ll_game:
                selectTab(1);
                break;
            case R.id.ll_gift:
                selectTab(0);
                break;
            case R.id.ll_message:
                selectTab(2);
                break;
            case R.id.ll_user:
                selectTab(3);
                break;
        }
    }

    //再按一次退出程序
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // time t records t; a second press before t+2000 ms finishes the activity and ends the
            // process, while a later one shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consumes the back key in both branches, so the default back handling never finishes
            // the activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //沉浸式状态栏
    public void settoolbar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //状态栏着色
            tintManager.setStatusBarTintResource(R.color.toolbarcolor);

        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving the other window flags as they
        // were; the change applies only once setAttributes is called.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
