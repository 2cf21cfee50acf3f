/*
 * Shows a static notice screen whose one tappable control, the image_finish view, closes it. The
 * window is styled through APPUtil before the layout is set, and on API 23 and up it is also
 * switched to draw behind the status bar with dark status-bar icons.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.APPUtil;

public class DealNoticeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imageLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APPUtil.settoolbar(getWindow(),this);
        setContentView(R.layout.activity_deal_notice);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), so older devices keep the
        // default status bar styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置状态栏字体颜色
        }
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        imageLeft = (ImageView) findViewById(R.id.image_finish);
        imageLeft.setOnClickListener(this);
    }


    /**
     * 启动自身
     *
     * @param context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DealNoticeActivity.class);
        // The screen takes no input, so the Intent carries no extras.
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_finish:
                finish();
                break;
        }
    }
}
