/*
 * Shows one game's detail page and drives its download button. onCreate reads the game id from the
 * launching Intent and builds the views. initData then fetches the game detail, fills the header,
 * and wires five tab pages to a ViewPager whose tab labels and underlines resetImgs keeps in step.
 * The download button is a small state machine keyed on its own label text: updateUIDownload and
 * updateProgress write the label from the OkDownload task stored under the game id, and
 * onClickDownload reads it back to decide whether to pause, open, start, resume or install.
 * GameDownloadListener feeds task progress back into the same label and progress bar.
 */
package com.eldenix.gamebox.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ApkModel;
import com.eldenix.gamebox.domain.GameDetail;
import com.eldenix.gamebox.domain.NewDownloadBean;
import com.eldenix.gamebox.fragment.CommentsFragment;
import com.eldenix.gamebox.fragment.DealFragment;
import com.eldenix.gamebox.fragment.GameDetailsNewServerFragment;
import com.eldenix.gamebox.fragment.GameDetialGiftFragment;
import com.eldenix.gamebox.fragment.JianjieFragment;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;
import com.eldenix.gamebox.view.InvateDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import iammert.com.view.scalinglib.ScalingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

/**
 * Screen for a single game, identified by the "gid" extra. It also handles every click on the page
 * through onClick.
 */
public class GameDetailsLIActivity extends AppCompatActivity implements View.OnClickListener {
    private SimpleDraweeView simpleDraweeView;
    private TextView navigation_title;
    private ImageView imageView;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    /**
     * Game id taken from the launching Intent; it is also the key of this game's OkDownload task.
     */
    private String gid;
    private ImageView iv_write,gamedetail_iv_download,gamedetail_iv_share;
    private Context context;
    private TextView tv1,tv2,tv3,tv4,tv5;
    /**
     * Left edge of the first tab, read once after the first layout pass.
     */
    private int tv1Left;
    private View navigation;
    private ImageView gamedetail_bakcground;
    private ViewPager viewPager;
    private String imageUrl;
    private ScalingLayout scalingLayout;
    /**
     * 标签下方的下划线
     */
    private View v_slider1,v_slider2,v_slider3,v_slider4,v_slider5;
    /**
     * Server response for this game; null until initData succeeds, and the download methods return
     * early while it is null.
     */
    private GameDetail mGameDetail; // 游戏详情

    //创建下载
    private RelativeLayout mLayoutDownload;
    private ProgressBar mProgressDownload;
    private TextView mTextViewDownload;

    /**
     * Game name from the detail response; used as the share title and text and passed to the last
     * tab page.
     */
    private String gamename=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        this.context=this;
        // Must be read before initView, because initView ends in initData, which sends gid to the
        // server.
        this.gid=getIntent().getStringExtra("gid");
        initView();
        APPUtil.settoolbar(getWindow(), this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the download button whenever the screen returns, for example after the
        // installer or the download manager screen closes. Before the detail has loaded this does
        // nothing, so initData repeats the call once data arrives.
        updateUIDownload();
    }

    /**
     * On KitKat and later, makes the status bar translucent and tints it with the primary colour.
     * onCreate uses APPUtil.settoolbar rather than this method.
     */
    public void settoolbar(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimary);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

    /**
     * Looks up every view and routes its clicks to onClick, highlights the first tab, and then
     * starts the detail request.
     */
    private void initView(){
        setSupportActionBar((Toolbar) findViewById(R.id.game_detail_toolbar));

        scalingLayout=(ScalingLayout)findViewById(R.id.scalingLayoutscalingLayout);

        mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        mLayoutDownload.setOnClickListener(this);
        mProgressDownload = (ProgressBar) findViewById(R.id.progress_download);
        // The bar runs from 0 to 10000, so updateProgress can map a download fraction to it with
        // two decimals of percent precision: a fraction of 0.4567 becomes 4567.
        mProgressDownload.setMax(10000);
        mProgressDownload.setOnClickListener(this);
        mTextViewDownload = (TextView) findViewById(R.id.text_download);
        mTextViewDownload.setOnClickListener(this);

        navigation_title=(TextView)findViewById(R.id.navigation_title);
        simpleDraweeView=(SimpleDraweeView)findViewById(R.id.game_details_iv);
        imageView=(ImageView)findViewById(R.id.tv_back);
        iv_write=(ImageView)findViewById(R.id.gamedetail_iv_comment);
        iv_write.setOnClickListener(this);
        gamedetail_bakcground=(ImageView)findViewById(R.id.game_detail_background);
        imageView.setOnClickListener(this);
        gamedetail_iv_share =(ImageView)findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);
        gamedetail_iv_download =(ImageView)findViewById(R.id.gamedetail_iv_download);
        gamedetail_iv_download.setOnClickListener(this);
        viewPager=(ViewPager)findViewById(R.id.vp_game_details);
        tv1=(TextView)findViewById(R.id.tv_1);
        tv2=(TextView)findViewById(R.id.tv_2);
        tv3=(TextView)findViewById(R.id.tv_3);
        tv4=(TextView)findViewById(R.id.tv_4);
        tv5=(TextView)findViewById(R.id.tv_5);

        v_slider1=(View)findViewById(R.id.v_slider_1);
        v_slider2=(View)findViewById(R.id.v_slider_2);
        v_slider3=(View)findViewById(R.id.v_slider_3);
        v_slider4=(View)findViewById(R.id.v_slider_4);
        v_slider5=(View)findViewById(R.id.v_slider_5);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        // View positions are only known after layout, so the left edge is read in the first global
        // layout callback.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1Left=tv1.getLeft();

                // The listener is removed straight away, so tv1Left is set only once.
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        navigation=findViewById(R.id.view_navigation);
        navigation.getBackground().setAlpha(255);
        // No adapter is attached yet, so the current item is 0 and the first tab starts
        // highlighted.
        resetImgs(viewPager.getCurrentItem());
        initData();
    }
    private void initData(){

        // Fetches the game detail with the device identifiers. A failed request is ignored, which
        // leaves the page without tabs and the download button inactive.
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(GameDetail detail) {

                // A null body stops here, so mGameDetail stays null and every download action
                // keeps returning early.
                if(detail==null){
                    return;
                }
                mGameDetail =detail;

                navigation_title.setText(mGameDetail.getC().getGamename());
                gamename=detail.getC().getGamename();
                simpleDraweeView.setImageURI(Uri.parse(mGameDetail.getC().getPic1()));
                imageUrl=mGameDetail.getC().getPic1();
                // The page order fixes the tab mapping: positions 0 to 4 are the intro, new
                // servers, gifts, comments and the page built from the game name. resetImgs and
                // onClick use the same positions.
                mFragments=new ArrayList<>();
                mFragments.add(JianjieFragment.getInstance(gid));
                mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
                mFragments.add(GameDetialGiftFragment.getInstance(gid));
                mFragments.add(CommentsFragment.getInstance(gid));
                mFragments.add(DealFragment.getInstance(gamename));
                // The adapter always returns the fragments built above, one per position, so there
                // are exactly five pages.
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
                        LogUtils.e("实例化fragment"+position);
                        return super.instantiateItem(container, position);
                    }
                };
                viewPager.setAdapter(mAdapter);
                viewPager.setCurrentItem(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        viewPager.setCurrentItem(position);
                        resetImgs(position);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Blurs the cover image (radius 25, centre-cropped) into the header background.
                // Any exception during the load is swallowed, so a bad image only leaves the
                // background empty.
                try{
                    Glide.with(context)
                            .load(Uri.parse(mGameDetail.getC().getPic1()))
                            .bitmapTransform(new BlurTransformation(context,25),new CenterCrop(context))
                            .into(gamedetail_bakcground);

                }catch (Exception e){

                }
                // onResume may already have run while the detail was still null, so the download
                // button is synced here once the data exists.
                updateUIDownload();
            }
        });
    }



    /**
     * Highlights one tab for page position i. That tab gets the primary colour and its underline;
     * the other four turn black and their underlines are hidden. Positions 3 and 4 map to tv5 and
     * tv4 respectively, so the tabs do not follow the page order by number. Any position outside 0
     * to 4 changes nothing.
     */
    private void resetImgs(int i){
        int[] location=new int[2];
        switch (i){
            case 0:
                tv1.getLocationOnScreen(location);
                tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.VISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv2.getLocationOnScreen(location);
                tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.VISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tv3.getLocationOnScreen(location);
                tv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.VISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tv5.getLocationOnScreen(location);
                tv5.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv4.getLocationOnScreen(location);
                tv4.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.VISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
        }

    }
    @Override
    public void onClick(View view) {
        // A tab click highlights the tab directly as well as moving the pager. The highlight stays
        // correct even when the pager is already on that page and fires no page-change callback.
        switch (view.getId()){
            case  R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case  R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case  R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            // tv_5 selects page 3 (comments) and tv_4 selects page 4, matching the swapped order
            // in resetImgs.
            case  R.id.tv_5:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case  R.id.tv_4:
                resetImgs(4);
                viewPager.setCurrentItem(4);
                break;
            case  R.id.tv_back:
                finish();
                break;
            case R.id.gamedetail_iv_comment:
                // Writing a comment needs a logged-in user; otherwise the login screen opens
                // instead.
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(this, WriteCommentsActivity.class);
                    intent.putExtra("gid", gid);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.gamedetail_iv_download:
                startActivity(new Intent(this,GameDownloadActivity.class));
                break;
            //分享
            case R.id.gamedetail_iv_share:
                // Sharing is only offered to logged-in users, because the shared link carries the
                // user's id as the uid query parameter.
                if (MyApplication.isLogined) {
                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                    invateDialog.show();
                    Window window = invateDialog.getWindow();
                    // Pins the dialog to the bottom edge at full screen width with no padding,
                    // sliding in with the bottom-dialog animation.
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    // One ShareParams object is built per dialog and reused by whichever platform
                    // button is tapped. The image URL is the game cover saved by initData.
                    final ShareParams shareParams = new ShareParams();
                    shareParams.setTitle(gamename);
                    shareParams.setText("我在" + gamename + "遭到攻击，请求支援！");
                    shareParams.setShareType(3);
                    shareParams.setUrl(HttpUrl.URL_RELEASE+"welcome/index?uid=" + MyApplication.id);
                    BitmapFactory.decodeResource(context.getResources(),R.mipmap.wancms_no_records);
                    shareParams.setImageUrl(imageUrl);
                    // Each platform button starts a share with its platform name and then closes
                    // the dialog; cancel only closes it.
                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {

                        @Override
                        public void doCancel() {
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQShare() {
                            doShare(QQ.Name, shareParams);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatShare() {
                            doShare(Wechat.Name, shareParams);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatZoneShare() {
                            doShare(WechatMoments.Name, shareParams);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQZoneShare() {
                            doShare(QZone.Name, shareParams);
                            invateDialog.dismiss();
                        }
                    });

                } else
                    Util.skip(this, LoginActivity.class);
                break;
            //创建下载

            case R.id.layout_download:
            // The container, bar and label all lead to the same download handler, so a tap
            // anywhere on the button acts the same way.
            case R.id.progress_download:
            case R.id.text_download:

                onClickDownload();
                break;
        }
    }

    /**
     * 分享图片
     * @param platform
     * @param shareParams
     */
    private void doShare(final String platform, final ShareParams shareParams) {
        // Runs on a new thread because the cover is downloaded into a bitmap before the share call
        // is made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Attaches the downloaded cover as image data, alongside the image URL already set
                // on the parameters.
                shareParams.setImageData(Util.netPicToBmp(imageUrl));
                JShareInterface.share(platform, shareParams, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtils.e("分享成功");
                        // Only success is shown to the user; errors and cancellations are only
                        // logged.
                        Util.toast(context,"分享成功");

                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        LogUtils.e("分享错误");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtils.e("分享取消");
                    }

                });
            }
        }).start();
    }

    /**
     * Rebuilds the button from the stored download task for gid, so the state survives leaving and
     * re-entering the screen.
     */
    private void updateUIDownload() {
        if (mGameDetail == null)
            return;

        DownloadTask saveTask = OkDownload.getInstance().getTask(gid);
        if (saveTask != null) {
            //如果找到下载任务
            updateProgress(saveTask.progress);
            // Only a running task gets a fresh listener, so later progress keeps updating this
            // screen; a paused or finished task needs no updates.
            if (saveTask.progress.status == Progress.LOADING) {
                //将UI更新到当前任务的进度监听
                saveTask.register(new GameDownloadListener(gid));
            }
        } else {

            // With no task, the bar is filled and the label reads "下载", which onClickDownload
            // treats as "start a new download".
            mProgressDownload.setProgress(10000);
            mTextViewDownload.setText("下载");

        }
    }

    /**
     * 根据进度更新UI
     * @param progress
     */
    private void updateProgress(Progress progress) {
        // The ApkModel was attached as extra1 in startDownload; the FINISH branch needs its
        // package name.
        ApkModel apkModel = (ApkModel) progress.extra1;
        // Maps the fraction to the 10000-step bar: a fraction of 0.5 gives 5000.
        mProgressDownload.setProgress((int)(progress.fraction * 10000));
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                // Not started, paused and failed tasks share one label, so a tap on any of them
                // resumes the same task.
                mTextViewDownload.setText("继续下载");
                break;
            //下载中
            case Progress.LOADING:
                // Shows the percent with two decimals: a fraction of 0.1234 reads "已下载12.34%".
                // onClickDownload spots this state by the "已下载" prefix.
                mTextViewDownload.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;
            //等待
            case Progress.WAITING:
                mTextViewDownload.setText("等待");
                break;
            //下载完成
            case Progress.FINISH:
                //如果已经安装了
                if (APPUtil.isAPPInstalled(this, apkModel.packagename)) {
                    // An installed package takes priority over a finished file, so the button
                    // offers to open the app even if the apk is still on disk.
                    mTextViewDownload.setText("打开");
                } else if (APPUtil.isApkFileExit(progress.filePath)) {
                    //如果已经下载了
                    mTextViewDownload.setText("安装");
                } else {

                    // The task says it finished but its file is gone, so the task is dropped and
                    // the button goes back to a fresh download.
                    OkDownload.getInstance().removeTask(gid);
                    mTextViewDownload.setText("下载");
                }

                break;
        }
    }

    /**
     * 处理点击事件
     */
    private void onClickDownload() {
        // The label is the only record of the button state, so the action is chosen by comparing
        // it against the exact strings updateProgress and updateUIDownload write.
        if (mGameDetail == null)
            return;
        final String status = mTextViewDownload.getText().toString();
        // Pauses a running or waiting task. The task must still be registered under gid, because
        // getTask's result is used without a null check.
        if (status.contains("已下载") || status.equals("等待")) {
            //暂停下载
            DownloadTask saveTask = OkDownload.getInstance().getTask(gid);
            saveTask.pause();
        } else if (status.equals("打开")) {

            //打开app
            try {
                // Launches the installed game by the package name from the detail; any failure is
                // only printed.
                APPUtil.openOtherApp(this,mGameDetail.getC().getApkname());
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
        // Every tap reaches the storage permission check, including pause and open.
        // doNeedPermissionAction only acts on the "下载", "继续下载" and "安装" labels, so those two taps
        // end here without further effect.
        if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            //申请权限
            List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
            // Read and write storage are requested together, since the download writes the apk to
            // storage and installing reads it back.
            permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
            permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
            HiPermission.create(context.getApplicationContext())
                    .permissions(permissionItems)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            Util.toast(context, "用户关闭权限申请");
                        }

                        @Override
                        public void onFinish() {
                                // status was captured before the permission dialog, so the action
                                // matches the label the user tapped, even if progress changed the
                                // label in the meantime.
                                doNeedPermissionAction(status);
                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }

                        @Override
                        public void onGuarantee(String permission, int position) {

                        }
                    });
        } else {

            // Permission is already granted, so the action runs immediately.
            doNeedPermissionAction(status);
        }
    }

    /**
     * Performs the storage-dependent action for a button label: start, resume, or install. Any
     * other label is ignored.
     */
    private void doNeedPermissionAction(String status) {
        if (status.equals("下载")) {
            //开始下载

            startDownload();

        } else if (status.equals("继续下载")) {
            //继续下载
            DownloadTask saveTask = OkDownload.getInstance().getTask(gid);
            // Re-registers the progress listener before restarting, so a task resumed from a
            // paused or failed state updates this screen again.
            saveTask.register(new GameDownloadListener(gid)).start();
        } else if (status.equals("安装")) {
            //安装
            DownloadTask saveTask = OkDownload.getInstance().getTask(gid);
            // Installs from the file path recorded in the task's progress rather than re-deriving
            // it.
            APPUtil.installApk(this,new File(saveTask.progress.filePath));

        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        if (mGameDetail == null)
            return;

        // Asks the server for the download address using the game id and the agent id. A negative
        // code in field A means refusal, and field B then holds a message to show; otherwise B
        // holds the apk URL.
        NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("---------------DownLoadError-----------------");

            }

            @Override
            public void onResponse(NewDownloadBean bean) {
                if (bean==null) {
                    return;
                }
                if (Integer.parseInt(bean.getA()) < 0) {

                    Toast.makeText(context, bean.getB(), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    String resultUri = bean.getB();
                    if (resultUri != null) {
                        //从网络获取到了下载地址，在这里开始进行下载
                        ApkModel apkModel = new ApkModel();
                        apkModel.id = mGameDetail.getC().getId();
                        apkModel.name = mGameDetail.getC().getGamename();
                        apkModel.packagename = mGameDetail.getC().getApkname();
                        apkModel.iconUrl = mGameDetail.getC().getPic1();
                        apkModel.url = resultUri;

                        // The task is keyed by gid, the same key updateUIDownload, onClickDownload
                        // and doNeedPermissionAction use to find it again. save persists the task
                        // so it can be found after this screen is recreated.
                        GetRequest<File> request = OkGo.get(apkModel.url);
                        //首先准备下载任务，第一个参数是下载任务的标识
                        OkDownload.request(gid, request)
                                //设置当前下载的优先级
                                .priority(apkModel.priority)
                                //额外携带的参数，可以在Progress对象中直接获取，这里携带了一个ApkModel对象
                                .extra1(apkModel)
                                //保存相关的下载实体到本地数据库
                                .save()
                                //注册下载进度的回调
                                .register(new GameDownloadListener(gid))
                                //开始下载
                                .start();
                    }

                } catch (Exception e) {

                }

            }
        });
        return;

    }








    /**
     * 启动自己
     * @param context
     * @param gid 游戏id
     */
    public static void startSelf(Context context,String gid) {
        // Puts the game id under "gid", the key onCreate reads.
        Intent intent = new Intent(context,GameDetailsLIActivity.class);
        intent.putExtra("gid", gid);

        context.startActivity(intent);
    }






    /**
     * 下载进度监听器
     */
    private class GameDownloadListener extends DownloadListener {
        public GameDownloadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Each progress event redraws the bar and label through the same method used on
            // resume.
            updateProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) {
                // Only the stack trace is printed here; the ERROR status still reaches the label
                // through onProgress as "继续下载".
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Refreshes the label first, so it shows "打开", "安装" or "下载" depending on what is on
            // the device, and then starts the installer for the downloaded file.
            updateProgress(progress);

            APPUtil.installApk(GameDetailsLIActivity.this,new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }
}
