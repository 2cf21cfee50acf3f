/*
 * Shows the gold-coin lottery page in a WebView. The page URL carries the current username, a
 * login timestamp, the app id and an MD5 signature. initView builds the URL before it is loaded,
 * and links tapped inside the page open in the same WebView.
 */
package com.eldenix.gamebox.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.Md5Util;
import com.eldenix.gamebox.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LotteryActivity extends BaseActivity {
    private WebView wv;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title,R.id.tv_back,"金币抽奖");
        wv = (WebView) findViewById(R.id.wv_lottery);
        initView();
        wv.loadUrl(url);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Builds the signed lottery page URL for the current user.
     */
    @SuppressLint("SimpleDateFormat")
    private void initView() {
        // Gives a 14-digit timestamp; the same string is signed and sent as logintime, so the
        // signature can be checked against the request.
        String dataformate = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(dataformate);
        long now = System.currentTimeMillis();
        String logintime = sdf.format(new Date(now)).trim();
        String p = "username=" + MyApplication.username + "&key="+MyApplication.appkey+"&logintime="+ logintime + "&SIGN_SALT_PLACEHOLDER";
        // The signed text includes the appkey, which is not itself put in the URL.
        String sign = Md5Util.md5(p);
        url = HttpUrl.server("http://m.gamebox.example/GoldBox/draw/index?username=") + MyApplication.username + "&logintime=" + logintime + "&sign=" + sign + "&appid=" + MyApplication.appId;
        LogUtils.e(url);
    }
}
