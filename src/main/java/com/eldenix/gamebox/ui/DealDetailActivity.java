/*
 * Shows one account deal, fetched by the id in the launching intent, and picks its bottom area
 * from the model extra. The public models show a buy button. The personal DD_MINE_* models show a
 * status label with modify, off-shelf or how-to-use actions. onCreate reads the extras, initViews
 * binds and configures the views for the model and then calls request(). The response fills the
 * views and the mDeal* fields that the buy click forwards to DealPayActivity. A result from that
 * pay screen closes this one.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.DealDetail;
import com.eldenix.gamebox.fragment.DialogDealHowtouse;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.view.CircleBarView;

import java.util.List;

import okhttp3.Request;

public class DealDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys: startSelf writes them and onCreate reads them back.
     */
    private static final String ID = "id";
    private static final String MODEL = "model";

    /**
     * The DD_MINE_* values 0 to 5 also index the status arrays in initViews, so they must stay
     * contiguous from zero.
     */
    public static final int DD_MINE_OFFSHELF = 0;
    public static final int DD_MINE_EXAMINE_FAIL = 1;
    public static final int DD_MINE_EXAMINE = 2;
    public static final int DD_MINE_SELLING = 3;
    public static final int DD_MINE_SELLOUT = 4;
    public static final int DD_MINE_BUY = 5;

    /**
     * The DD_ALL_* values lie outside 0 to 5, so they never index those arrays; they select the
     * public listing layouts instead.
     */
    public static final int DD_ALL_SELLING = 10;
    public static final int DD_ALL_SELLOUT = 20;

    private TextView activityTitle;
    private ImageView imageLeft;

    private LinearLayout container;
    private ImageView gameImage;
    private TextView   gameName;
    private TextView   gameSize;
    private TextView   gameType;
    private TextView   deviceType;
    private CircleBarView gameDownload;

    private TextView   putAwayTime;
    private TextView   number;
    private TextView   zone;
    private TextView   price;
    private TextView   infoTitle;
    private TextView   infoContent;
    private TextView   textViewDayHint;

    private TextView textViewModelDes;
    private ConstraintLayout mLayoutModelA;
    private ConstraintLayout mLayoutModelB;

    private Button     btnBuy;

    private TextView textViewStatus;
    private TextView textViewModify;
    private TextView textViewOffshelf;
    private TextView textViewHowtouse;

    private LinearLayout llModify;
    private LinearLayout llOffshelf;
    private LinearLayout llHowtouse;

    /**
     * mID is the deal id used for the detail request, the modify screen and the off-shelf request.
     */
    private String mID;
    private int mModel;
    /**
     * Set only when the detail response arrives; a download tap before that passes null to
     * GameDetailsLIActivity.
     */
    private String gameId;
    //待传变量
    private String mDealId;
    private String mDealPic;
    private String mGameName;
    private String mDealTitle;
    private String mDealDesc;
    private String mDealPrice;

    public boolean available = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);


        APPUtil.settoolbar(getWindow(), this);

        Intent intent = getIntent();
        mID = intent.getStringExtra(ID);
        // A missing model extra falls back to DD_ALL_SELLOUT, the read-only sold listing.
        mModel = intent.getIntExtra(MODEL, DD_ALL_SELLOUT);

        initViews();
    }

    private void initViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("商品详情");

        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        container = (LinearLayout) findViewById(R.id.container_image_show);
        gameImage = (ImageView) findViewById(R.id.image_game);
        gameName = (TextView) findViewById(R.id.text_game_name);
        gameSize = (TextView) findViewById(R.id.text_game_size);
        gameType = (TextView) findViewById(R.id.text_game_type);
        deviceType = (TextView) findViewById(R.id.text_device_type);
        gameDownload = (CircleBarView) findViewById(R.id.cbv_game_download);
        gameDownload.setOnClickListener(this);

        putAwayTime = (TextView) findViewById(R.id.text_putaway_time);
        number = (TextView) findViewById(R.id.text_number_content);
        zone = (TextView) findViewById(R.id.text_zone_content);
        price = (TextView) findViewById(R.id.text_price);
        infoTitle = (TextView) findViewById(R.id.text_info_title);
        infoContent = (TextView) findViewById(R.id.text_info_content);
        textViewDayHint = (TextView) findViewById(R.id.text_day_hint);

        textViewModelDes = (TextView) findViewById(R.id.text_model_des);
        mLayoutModelA = (ConstraintLayout) findViewById(R.id.bottom_zone_model_a);
        mLayoutModelB = (ConstraintLayout) findViewById(R.id.bottom_zone_model_b);


        btnBuy = (Button) findViewById(R.id.btn_buy);

        textViewStatus = (TextView) findViewById(R.id.text_status);
        textViewModify = (TextView) findViewById(R.id.text_modify);
        textViewOffshelf = (TextView) findViewById(R.id.text_offshelf);
        textViewHowtouse = (TextView) findViewById(R.id.text_howtouse);

        textViewModify.setOnClickListener(this);
        textViewOffshelf.setOnClickListener(this);
        textViewHowtouse.setOnClickListener(this);

        llModify = (LinearLayout) findViewById(R.id.ll_modify);
        llOffshelf = (LinearLayout) findViewById(R.id.ll_offshelf);
        llHowtouse = (LinearLayout) findViewById(R.id.ll_howtouse);

        // These arrays are all indexed by mModel (0..5), so each must hold exactly six entries in
        // the DD_MINE_* order. For example, DD_MINE_EXAMINE (2) shows "审核中", modify and
        // offshelf, as the record list's row does, and DD_MINE_BUY (5) shows only how-to-use.
        String[] textArry = {"已下架","审核未通过","审核中","出售中","已出售","已购买"};
        int[] colorArry = {R.color.common_text_gray_l,R.color.common_red,R.color.common_text_gray_h,
                R.color.common_text_gray_h,R.color.common_text_gray_h,R.color.common_text_gray_h};
        int[] modifyVisibility = {View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE,View.GONE};
        int[] offshelfVisibility = {View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE};
        int[] howtouseVisibility = {View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE};
        // A model matching no case leaves both bottom layouts as the layout file defines them, and
        // request() still runs.
        switch (mModel){
            // The button is styled inactive and gets no click listener, so tapping it does
            // nothing.
            case DD_ALL_SELLOUT:{//已出售

                mLayoutModelA.setVisibility(View.VISIBLE);
                mLayoutModelB.setVisibility(View.GONE);

                btnBuy.setText("角色已售出");
                btnBuy.setBackgroundResource(R.drawable.bt_bc_inactive);
                textViewModelDes.setText("已出售");

                break;
            }
            // This is the only case that registers the buy listener, so the btn_buy branch in
            // onClick is reachable only in this model.
            case DD_ALL_SELLING:{//出售中
                mLayoutModelA.setVisibility(View.VISIBLE);
                mLayoutModelB.setVisibility(View.GONE);

                btnBuy.setText("立即购买");
                btnBuy.setBackgroundResource(R.drawable.bt_bc_active);
                btnBuy.setOnClickListener(this);

                textViewModelDes.setText("信息已审核");
                break;
            }
            case DD_MINE_BUY:
            case DD_MINE_SELLOUT:
            case DD_MINE_SELLING:
            case DD_MINE_EXAMINE:
            case DD_MINE_EXAMINE_FAIL:
            case DD_MINE_OFFSHELF:{

                textViewModelDes.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps model A's space in the layout while model B is
                // shown.
                mLayoutModelA.setVisibility(View.INVISIBLE);
                mLayoutModelB.setVisibility(View.VISIBLE);

                textViewStatus.setText(textArry[mModel]);
                textViewStatus.setTextColor(getResources().getColor(colorArry[mModel]));

                // The three arrays together decide which actions each personal state offers.
                llModify.setVisibility(modifyVisibility[mModel]);
                llOffshelf.setVisibility(offshelfVisibility[mModel]);
                llHowtouse.setVisibility(howtouseVisibility[mModel]);

            }
                break;
        }
        // Runs last, because the callback writes into the views bound above.
        request();
    }

    private void request() {
        // Sends the user id from MyApplication together with the deal id. On error the failure is
        // only logged and the views stay empty.
        NetWork.getInstance().requestDealDetail(MyApplication.id, mID, new OkHttpClientManager.ResultCallback<DealDetail>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("onError");
            }

            @Override
            public void onResponse(DealDetail response) {
                DealDetail.CBean cBean = response.getC();
                DealDetail.CBean.TransactionInfoBean transactionInfo = cBean.getTransaction_info();
                showDealData(transactionInfo);

                DealDetail.CBean.GameinfoBean gameinfo = cBean.getGameinfo();
                showGameData(gameinfo);

                // A flag of "0" disables the button and greys it, overriding the active style set
                // for DD_ALL_SELLING. Any other flag leaves the button as initViews set it.
                if (cBean.getFlag().equals("0")) {
                    btnBuy.setEnabled(false);
                    btnBuy.setBackgroundResource(R.drawable.bt_bc_inactive);
                }
            }
        });
    }

    private void showDealData(DealDetail.CBean.TransactionInfoBean transactionInfo) {
        // These values are kept for the pay screen extras, not only for display.
        mDealPrice = transactionInfo.getPrices();
        mDealTitle = transactionInfo.getTitle();
        mDealDesc = transactionInfo.getDescribe();
        mDealId = transactionInfo.getId();
        // The first picture becomes the pay screen thumbnail. An empty pic list leaves it null,
        // as before the response arrives.
        mDealPic = transactionInfo.getPic().isEmpty() ? null : transactionInfo.getPic().get(0);

        putAwayTime.setText(transactionInfo.getTime());
        price.setText(transactionInfo.getPrices());
        number.setText(transactionInfo.getNickname());
        zone.setText(transactionInfo.getServer());
        // Builds one sentence from the account's age in days and its total recharge.
        textViewDayHint.setText("此小号已经创建" + transactionInfo.getDay() + "天，累计充值" + transactionInfo.getHint() + "元");

        infoTitle.setText(transactionInfo.getTitle());
        infoContent.setText(transactionInfo.getDescribe());
        // Each picture is appended below the previous one, in list order.
        List<String> picArray = transactionInfo.getPic();
        for (String picUrl : picArray) {
            addImageToContainer(picUrl);
        }
    }

    private void showGameData(DealDetail.CBean.GameinfoBean gameinfo) {
        gameId = gameinfo.getId();
        Glide.with(this)
                .load(gameinfo.getPic1())
                .centerCrop()
                .into(gameImage);
        gameName.setText(gameinfo.getGamename());
        mGameName = gameinfo.getGamename();
        gameSize.setText(gameinfo.getGamesize());
        gameType.setText(gameinfo.getGametype());
        deviceType.setText(gameinfo.getDevice_type2());
    }

    /**
     * Builds a full-width image whose height follows the picture's aspect ratio, because it
     * combines WRAP_CONTENT height with adjustViewBounds. The top margin of 10 is in raw pixels.
     */
    private void addImageToContainer(String picUrl) {
        ImageView pic = new ImageView(this);
        pic.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topMargin = 10;
        pic.setLayoutParams(param);
        pic.setAdjustViewBounds(true);
        Glide.with(this).load(picUrl).into(pic);
        container.addView(pic);
    }

    @Override
    public void onClick(View v) {
        // Only views that initViews gave this listener reach this switch.
        switch (v.getId()) {
            case R.id.toolbar_image_left: {
                finish();
                break;
            }
            case R.id.btn_buy: {
                // A user who is not logged in is sent to the login screen, and the purchase is not
                // resumed afterwards.
                if(MyApplication.isLogined) {
                    Intent intent = new Intent(this, DealPayActivity.class);
                    intent.putExtra("DEAL_ID", mDealId);//所传值（参数）
                    intent.putExtra("DEAL_PIC", mDealPic);//所传值（参数）
                    intent.putExtra("DEAL_GAMENAME", mGameName);//所传值（参数）
                    intent.putExtra("DEAL_TITLE", mDealTitle);//所传值（参数）
                    intent.putExtra("DEAL_DESC", mDealDesc);//所传值（参数）
                    intent.putExtra("DEAL_PRICE", mDealPrice);//所传值（参数）
                    // onActivityResult matches request code 200 and finishes this screen whatever
                    // the result code.
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(this, "请先登陆!", Toast.LENGTH_SHORT).show();
                    LoginActivity.startSelf(DealDetailActivity.this);
                }
                break;
            }
            case R.id.cbv_game_download: {
                GameDetailsLIActivity.startSelf(this, gameId);
                break;
            }
            case R.id.text_howtouse: {

                DialogDealHowtouse.showDialog(getSupportFragmentManager());
                break;
            }
            case R.id.text_modify: {
                // Opens the sell screen in modify mode for this deal and closes the detail screen,
                // so backing out of the editor does not return here.
                DealSellActivity.startSelfModify(this, mID);
                finish();
                break;
            }
            case R.id.text_offshelf: {
                offShelfListenerImpl();
                break;
            }
        }
    }

    private void offShelfListenerImpl() {
        // Takes the deal id first and the user id second, the reverse of the order in
        // requestDealDetail.
        NetWork.getInstance().requestDealsealOff(mID, MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(DealDetailActivity.this, "提交下架失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                // A positive value of A counts as success. A non-numeric A throws
                // NumberFormatException.
                if(Integer.parseInt(response.getA()) > 0){
                    Toast.makeText(DealDetailActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                    // On success opens the record list and closes this now outdated detail.
                    DealRecordActivity.startSelf(DealDetailActivity.this);
                    finish();
                }else{
                    // On failure shows the server's message B.
                    Toast.makeText(DealDetailActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled; any other code is ignored.
        switch (requestCode){
            case 200:
                finish();
                break;
        }
    }

    /**
     * model should be one of the DD_* constants; other values match no layout case.
     */
    public static void startSelf(Context context, String id, int model) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(MODEL, model);
        context.startActivity(intent);
    }

}
