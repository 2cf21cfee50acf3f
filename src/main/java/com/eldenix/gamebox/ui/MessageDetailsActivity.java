/*
 * Shows a web page in a WebView under the title 资讯详情. The page address comes from the "url" extra,
 * which startSelf puts into the Intent it launches. The back button closes the screen.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.APPUtil;

/**
 * 资讯详情
 */
public class MessageDetailsActivity extends Activity {

    private WebView webView;
    private String url;
    private TextView navigation_title;
    private ImageView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        // Read before initView, because initView loads this address straight away.
        url = getIntent().getStringExtra("url");
        initView();
        APPUtil.settoolbar(getWindow(),this);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.message_webview);
        webView.loadUrl(url);

        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("资讯详情");
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Starts this screen with the "url" extra that onCreate reads.
     */
    public static void startSelf(Context context, String url) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
