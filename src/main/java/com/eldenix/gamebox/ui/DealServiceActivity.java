/*
 * Customer-service hub screen. The back image closes it, the top-right text opens ServiceActivity,
 * and each of four service rows opens DealServiceDetailActivity on the matching help page. Every
 * click goes through the one onClick switch, keyed by view id.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.APPUtil;

public class DealServiceActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView leftImage;
    private TextView rightText;
    /**
     * Rows 1 to 4 map in order to PAGE_1 to PAGE_4 of the detail screen.
     */
    private LinearLayout llService1,llService2,llService3,llService4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_service);
        APPUtil.settoolbar(getWindow(),this);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        //toolbar控件
        leftImage = (ImageView)findViewById(R.id.image_finish);
        leftImage.setOnClickListener(this);
        rightText = (TextView)findViewById(R.id.contact_text_right);
        rightText.setOnClickListener(this);

        //服务
        llService1 = (LinearLayout)findViewById(R.id.service_1_root);
        llService2 = (LinearLayout)findViewById(R.id.service_2_root);
        llService3 = (LinearLayout)findViewById(R.id.service_3_root);
        llService4 = (LinearLayout)findViewById(R.id.service_4_root);
        // Each row needs its own listener registration; a row without one would ignore taps even
        // though onClick has a case for it.
        llService1.setOnClickListener(this);
        llService2.setOnClickListener(this);
        llService3.setOnClickListener(this);
        llService4.setOnClickListener(this);
    }

    /**
     * 启动自身
     *
     * @param context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DealServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_finish:
                finish();
                break;
            case R.id.contact_text_right:
                // ServiceActivity opens as an ordinary child activity, leaving this screen on the
                // back stack underneath it.
                startActivity(new Intent(this, ServiceActivity.class));
                break;
            case R.id.service_1_root:
                // The page constant decides which of the detail screen's four sections and toolbar
                // titles is shown.
                DealServiceDetailActivity.startSelf(this,DealServiceDetailActivity.PAGE_1);
                break;
            case R.id.service_2_root:
                DealServiceDetailActivity.startSelf(this,DealServiceDetailActivity.PAGE_2);
                break;
            case R.id.service_3_root:
                DealServiceDetailActivity.startSelf(this,DealServiceDetailActivity.PAGE_3);
                break;
            case R.id.service_4_root:
                DealServiceDetailActivity.startSelf(this,DealServiceDetailActivity.PAGE_4);
                break;
        }
    }
}
