/*
 * Shows the user agreement screen: it applies APPUtil's toolbar setup to the window, sets the
 * title, closes when the back image is tapped, and loads HttpUrl.agreement_url into a WebView.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.util.APPUtil;

public class UerAgreementActivity extends Activity {

    private ImageView imageView;
    private TextView navigation_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uer_agreement);
        APPUtil.settoolbar(getWindow(),this);
        navigation_title = (TextView) findViewById(R.id.agree_navigation_title);
        navigation_title.setText("用户协议");
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this activity, returning to the previous screen in the task.
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.wv_useragreement_navigation);
        // No WebViewClient or settings are changed here, so the page loads with the WebView's
        // default behaviour.
        webView.loadUrl(HttpUrl.agreement_url);
    }
}
