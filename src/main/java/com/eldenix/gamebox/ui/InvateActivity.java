/*
 * Drives the invitation screen. On creation it binds the views, then requests the current user's
 * invitation stats by MyApplication.id and fills the count, reward and headline text when the
 * response carries a C body. Tapping the invite button requests share content. If A is 1, it opens
 * a bottom-anchored InvateDialog and loads the single shareParams object with the title, excerpt,
 * image URL and a link containing the user id. Each dialog option passes those params to JShare
 * for QQ, QZone, WeChat or WeChat Moments. The back image finishes the activity.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.InvateMessageResult;
import com.eldenix.gamebox.domain.InvateResult;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.DimensionUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;
import com.eldenix.gamebox.view.InvateDialog;

import java.util.HashMap;

import okhttp3.Request;

public class InvateActivity extends Activity implements View.OnClickListener{
    private Button btn_invate;
    private ImageView iv_back;
    private TextView tv_bigword;
    /**
     * The activity itself, kept so that callbacks can build the dialog and show toasts.
     */
    private Context context;
    private TextView invate_tv_ruleconten, invate_tv_number;
    private LinearLayout invate_ll_rule;
    /**
     * A single instance reused for every tap and every share target: each successful invite
     * request overwrites its title, text, type, URL and image URL, while image data set by the
     * WeChat paths is never cleared and stays on it for later shares.
     */
    private ShareParams shareParams=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invate);
        context = this;
        shareParams = new ShareParams();
        initView();
        // Runs after initView so that the text views exist before the network callback writes to
        // them.
        getData();
        APPUtil.settoolbar(getWindow(),this);
    }

    private void getData(){
        // On failure the stack trace is only printed, so the views keep whatever text the layout
        // gives them.
        NetWork.getInstance().getInvateUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<InvateResult>() {
            @Override
            public void onError(Request request, Exception e) {
               e.printStackTrace();
            }

            @Override
            public void onResponse(InvateResult response) {
                // A null C body counts as no data, and the views are left unchanged.
                if(response.getC()==null){
                    return;
                }
                // The count and the coin amount each get a unit label on a second line; for
                // example, a number of 5 shows "5" above "个".
                invate_tv_number.setText(response.getC().getNumber()+"\n个");
                invate_tv_ruleconten.setText(response.getC().getMoney()+"\n(平台币)");
                // tv_bigword is bound to R.id.invate_tv_rulecontent, a different view from
                // invate_tv_ruleconten, which shows the money.
                tv_bigword.setText(response.getC().getBigword());
            }
        });
    }

    private void initView(){
        btn_invate= (Button) findViewById(R.id.btn_invate);
        btn_invate.setOnClickListener(this);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_bigword= (TextView) findViewById(R.id.invate_tv_rulecontent);
        invate_tv_ruleconten = (TextView) findViewById(R.id.invate_tv_ruleconten);
        invate_tv_number = (TextView) findViewById(R.id.invate_tv_number);
        invate_ll_rule = (LinearLayout) findViewById(R.id.invate_ll_rule);
        // The cast assumes the rule block's parent is a RelativeLayout; its top margin is a third
        // of DimensionUtil.getHeight(this), using integer division, so a value of 1920 gives 640.
        RelativeLayout.LayoutParams ll=(RelativeLayout.LayoutParams) invate_ll_rule.getLayoutParams();
        ll.topMargin= DimensionUtil.getHeight(this)/3;
        invate_ll_rule.setLayoutParams(ll);
    }

    @Override
    public void onClick(View v) {
       // Only these two ids are registered with this listener, in initView.
       switch (v.getId()){
           case R.id.iv_back:finish();break;
           case R.id.btn_invate:
               // Each tap makes a fresh request and, on success, builds and shows a new dialog.
               NetWork.getInstance().getInvateMessage(new OkHttpClientManager.ResultCallback<InvateMessageResult>() {
                   @Override
                   public void onResponse(final InvateMessageResult response) {
                       // Only an A value of 1 opens the share sheet; any other value shows a toast
                       // saying the platform has not filled in the invitation info.
                       if(response.getA()==1){
                           final InvateDialog invateDialog=new InvateDialog(context,R.style.style_dialog);
                           // Gravity, animation, padding and size are applied to the dialog's
                           // window after show() has been called.
                           invateDialog.show();
                           Window window = invateDialog.getWindow();
                           window.setGravity(Gravity.BOTTOM); //设置dialog显示在底部
                           window.setWindowAnimations(R.style.BottomDialog_Animation); //添加动画，即从底部弹出
                           invateDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除边距
                           WindowManager.LayoutParams lp = window.getAttributes();
                           // Full width only reaches the screen edges because the decor view's
                           // padding was zeroed just above.
                           lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度充满屏幕
                           lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                           window.setAttributes(lp);

                           //分享
                           shareParams.setTitle(response.getC().getTitle());
                           shareParams.setText(response.getC().getExcerpt());
                           shareParams.setShareType(3); //网页分享
                           // The shared link is HttpUrl.URL_RELEASE followed by
                           // "welcome/index?uid=" and the user id, so an id of 42 ends in
                           // "welcome/index?uid=42".
                           shareParams.setUrl(HttpUrl.URL_RELEASE + "welcome/index?uid=" + MyApplication.id);
                           shareParams.setImageUrl(response.getC().getImg());
                           //回调方法
                           invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                               @Override
                               public void doCancel() {
                                   invateDialog.dismiss();
                               }

                               @Override
                               public void doQQShare() {
                                   // QQ gets the remote image URL only; success logs and shows a
                                   // toast, while errors and cancels are only logged, with nothing
                                   // shown to the user.
                                   JShareInterface.share(QQ.Name,shareParams,new PlatActionListener(){

                                       @Override
                                       public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                           LogUtils.e("分享成功");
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
                                   invateDialog.dismiss();
                               }

                               @Override
                               public void doQQZoneShare() {
                                   // Uses the same params as the QQ path, so it shares the same
                                   // title, text, link and image URL.
                                   JShareInterface.share(QZone.Name,shareParams,new PlatActionListener(){

                                       @Override
                                       public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                           LogUtils.e("分享成功");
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
                                   invateDialog.dismiss();
                               }

                               @Override
                               public void doWechatShare() {
                                   // The WeChat path runs on a new thread, so the Util.netPicToBmp
                                   // conversion of the image URL and the share call both happen
                                   // off the UI thread.
                                   new Thread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Image data is written into the shared shareParams
                                           // before sharing, and stays there for any later QQ or
                                           // QZone share.
                                           shareParams.setImageData(Util.netPicToBmp(response.getC().getImg()));
                                           JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
                                               @Override
                                               public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                   LogUtils.e("分享成功");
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
                                   // Runs right after start(), so the dialog closes before the
                                   // image conversion has finished.
                                   invateDialog.dismiss();
                               }

                               @Override
                               public void doWechatZoneShare() {
                                   // Same flow as the WeChat path, except that the target is
                                   // Moments.
                                   new Thread(new Runnable() {
                                       @Override
                                       public void run() {
                                           shareParams.setImageData(Util.netPicToBmp(response.getC().getImg()));
                                           JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
                                               @Override
                                               public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                   LogUtils.e("分享成功");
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
                                   invateDialog.dismiss();
                               }
                           });
                       }else{
                           Util.toast(InvateActivity.this,"平台未填写邀请信息！");
                       }
                   }

                   // A failed request is ignored here: nothing is logged and no dialog or toast
                   // appears.
                   @Override
                   public void onError(Request request, Exception e) {

                   }
               });
               break;
       }
    }
}
