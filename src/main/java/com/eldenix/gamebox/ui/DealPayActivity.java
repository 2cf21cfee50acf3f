/*
 * Shows the item a user is about to buy, lets them pick a payment method, and hands the order to
 * JZWebPayActivity. onCreate reads the deal fields from the launching Intent's extras, binds them
 * into the views in initViews, and then shows the DialogDealBuyNotice dialog over the page. The
 * two check images switch the payWay field, which is Alipay unless changed and is sent with the
 * order when the pay button is tapped. When the payment screen returns with request code 200, this
 * screen finishes whatever the result code.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.fragment.DialogDealBuyNotice;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;

public class DealPayActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView activityTitle;
    private ImageView imageLeft;
    private ImageView imageGame;
    private ImageView imageWXCheck, imageZfbCheck;
    private Button btnPay;
    private TextView textTitle, textGameName, textPrice;

    /**
     * 支付方式：wx微信，zfb支付宝
     */
    private static final String PAYWAY_WX = "wx";
    private static final String PAYWAY_ZFB = "zfb";

    /**
     * This is the method sent with the order if the user never taps either check image.
     */
    private String payWay = PAYWAY_ZFB;
    private String dealId;
    private String dealPic;
    private String dealGameName;
    private String dealTitle;
    private String dealPrice;
    private String dealDesc;

    /**
     * These are the extra keys a caller uses to pass the deal into this screen, and getData reads
     * them back under the same names.
     */
    public static final String DEAL_ID = "DEAL_ID";
    public static final String DEAL_PIC = "DEAL_PIC";
    public static final String DEAL_GAMENAME = "DEAL_GAMENAME";
    public static final String DEAL_TITLE = "DEAL_TITLE";
    public static final String DEAL_PRICE = "DEAL_PRICE";
    public static final String DEAL_DESC = "DEAL_DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_pay);
        APPUtil.settoolbar(getWindow(), this);
        // Extras are read before initViews, because initViews binds the image, title, game name
        // and price from these fields.
        getData(getIntent());
        initViews();
        // The notice dialog opens on top of the page after the deal content has been bound.
        DialogDealBuyNotice.showDialog(getSupportFragmentManager());
    }

    /**
     * 获取传入的数据
     */
    private void getData(Intent intent) {
        // getStringExtra returns null for any extra the caller did not put, and that null is what
        // later gets bound to the views.
        dealId = intent.getStringExtra(DEAL_ID);
        dealPic = intent.getStringExtra(DEAL_PIC);
        dealGameName = intent.getStringExtra(DEAL_GAMENAME);
        dealTitle = intent.getStringExtra(DEAL_TITLE);
        dealPrice = intent.getStringExtra(DEAL_PRICE);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("购买商品");
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        ((TextView) findViewById(R.id.text_deal_time)).setText("商品信息");

        imageGame = (ImageView) findViewById(R.id.image_deal);
        textTitle = (TextView) findViewById(R.id.text_deal_title);
        textGameName = (TextView) findViewById(R.id.text_deal_game_name);
        textPrice = (TextView) findViewById(R.id.text_deal_price);
        Glide.with(this).load(dealPic).into(imageGame);
        textTitle.setText(dealTitle);
        textGameName.setText(dealGameName);
        textPrice.setText(dealPrice);

        imageZfbCheck = (ImageView) findViewById(R.id.image_zfb_check);
        imageWXCheck = (ImageView) findViewById(R.id.image_wx_check);
        imageZfbCheck.setOnClickListener(this);
        imageWXCheck.setOnClickListener(this);

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    /**
     * 空方法，不启动页面
     */
    public static void startSelf(Context context, String dealId, String dealPic, String dealGameName, String dealTitle,
                                 String dealPrice, String dealDesc) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
            // Tapping a check image selects that method. payWay changes, and the two images swap
            // between deal_check1 for the selected one and deal_check2 for the other, so exactly
            // one looks selected.
            case R.id.image_zfb_check:
                payWay = PAYWAY_ZFB;
                imageZfbCheck.setImageResource(R.mipmap.deal_check1);
                imageWXCheck.setImageResource(R.mipmap.deal_check2);
                break;
            case R.id.image_wx_check:
                payWay = PAYWAY_WX;
                imageZfbCheck.setImageResource(R.mipmap.deal_check2);
                imageWXCheck.setImageResource(R.mipmap.deal_check1);
                break;
            case R.id.btn_pay:
                // Launches the web payment screen with the order fields under the extra names it
                // reads. Request code 200 is what onActivityResult matches to recognise this
                // launch.
                Intent intent = new Intent(this, JZWebPayActivity.class);
                intent.putExtra("MODEL", 1);
                intent.putExtra("TYPE", payWay);
                intent.putExtra("USERNAME", MyApplication.username);
                intent.putExtra("PRICE", dealPrice);
                intent.putExtra("PRODUCTNAME", dealTitle);
                intent.putExtra("PRODUCTDESC", dealDesc);
                intent.putExtra("DEALID", dealId);
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 200, success or cancel, closes this page, so the user returns to
        // whichever screen opened it.
        if (requestCode == 200) {
            finish();
        }
    }
}
