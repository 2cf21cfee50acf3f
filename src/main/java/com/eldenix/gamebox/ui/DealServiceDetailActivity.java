/*
 * Shows one of four help sections, chosen by the PAGE extra. startSelf writes the page number
 * under NAME_PAGE, and initView reads it back, sets the toolbar title, and makes the matching
 * section layout the visible one. The back image finishes the screen.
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

public class DealServiceDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are the page numbers startSelf is called with. Any other value matches no switch case,
     * so the title and section visibility stay as the layout defines them.
     */
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;

    /**
     * startSelf and initView share this extra key. If it changed in only one of them, every launch
     * would fall back to PAGE_1.
     */
    private static final String NAME_PAGE = "PAGE";

    private int page ;
    private ImageView leftImage;
    private LinearLayout llService1,llService2,llService3,llService4;
    private TextView textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_service_detail);
        APPUtil.settoolbar(getWindow(),this);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        //toolbar控件
        leftImage = (ImageView)findViewById(R.id.toolbar_image_left);
        leftImage.setOnClickListener(this);
        textTitle = (TextView)findViewById(R.id.toolbar_title);

        //服务
        llService1 = (LinearLayout)findViewById(R.id.service_1_root);
        llService2 = (LinearLayout)findViewById(R.id.service_2_root);
        llService3 = (LinearLayout)findViewById(R.id.service_3_root);
        llService4 = (LinearLayout)findViewById(R.id.service_4_root);

        // getIntExtra falls back to PAGE_1 when the extra is absent, for example when the screen
        // is started with a plain Intent.
        page = getIntent().getIntExtra(NAME_PAGE,PAGE_1);
        switch (page){
            // Each case sets all four visibilities explicitly, so the result does not depend on
            // the layout's defaults. For example, page 3 hides sections 1, 2 and 4 and shows
            // service_3_root.
            case PAGE_1:
                textTitle.setText("返利帮助");
                llService1.setVisibility(View.VISIBLE);
                llService2.setVisibility(View.GONE);
                llService3.setVisibility(View.GONE);
                llService4.setVisibility(View.GONE);
                break;
            case PAGE_2:
                textTitle.setText("充值帮助");
                llService1.setVisibility(View.GONE);
                llService2.setVisibility(View.VISIBLE);
                llService3.setVisibility(View.GONE);
                llService4.setVisibility(View.GONE);
                break;
            case PAGE_3:
                textTitle.setText("账户安全");
                llService1.setVisibility(View.GONE);
                llService2.setVisibility(View.GONE);
                llService3.setVisibility(View.VISIBLE);
                llService4.setVisibility(View.GONE);
                break;
            case PAGE_4:
                textTitle.setText("其他帮助");
                llService1.setVisibility(View.GONE);
                llService2.setVisibility(View.GONE);
                llService3.setVisibility(View.GONE);
                llService4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the toolbar back image is registered with this listener; the four section
            // layouts get no click handling here.
            case R.id.toolbar_image_left:
                finish();
                break;
        }
    }

    /**
     * 启动自身
     *
     * @param context
     */
    public static void startSelf(Context context, int page) {
        Intent intent = new Intent(context, DealServiceDetailActivity.class);
        intent.putExtra(NAME_PAGE,page);
        context.startActivity(intent);
    }
}
