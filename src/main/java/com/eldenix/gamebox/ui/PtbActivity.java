/*
 * Lets the user recharge platform coins. It shows the logged-in user's name and current coin
 * balance, lets them pick a preset amount or type their own, lets them choose WeChat or Alipay,
 * and then hands the price to JZWebPayActivity. The balance is fetched off the main thread by
 * refreshTTB when the page is created, on every resume and after a successful Alipay result. All
 * taps go through the single onClick switch, which shares state through the fields money and
 * isWeixin and through the selected flag of the custom-amount row ptb_ll_4. A separate path,
 * payTask, builds and RSA-signs an Alipay order string from payData and orderid, runs the Alipay
 * SDK on a worker thread and reports back through handler.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.DialogUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Rsa;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for every tappable view, so onClick must dispatch by
 * view id.
 */
public class PtbActivity extends Activity implements View.OnClickListener {


    private Button btn_weixin;
    private Button btn_zfb;
    /**
     * Picks the channel when charging: true sends payid "wx" and false sends "zfb". The page
     * starts on WeChat.
     */
    private boolean isWeixin = true;
    private TextView navigation_title;
    private ImageView imageView;
    private Button ptb_button_100;
    private Button ptb_button_300;
    private Button ptb_button_500;
    private Button ptb_button_1000;
    private Button ptb_button_5000;
    private Button ptb_button_10000;
    private Button btn_charge;
    /**
     * Holds the price in currency units, not coins; the coins granted are money * 10. The default
     * of 100 equals what the 1000-coin preset sets, so charging without tapping a preset or typing
     * an amount charges 100.
     */
    private double money = 100;
    private TextView tv_count_content;
    private TextView tv_ptb_content;
    private EditText et_money;
    private LinearLayout ptb_ll_4;
    /**
     * Supplies DEFAULT_PARTNER, URL_NOTIFY_URL and DEFAULT_SELLER to getNewOrderInfo, so it must
     * hold an object before that method runs.
     */
    private JSONObject payData;
    /**
     * Set from getOutTradeNo when charging through Alipay, and written into out_trade_no by
     * getNewOrderInfo.
     */
    private String orderid;
    private IWXAPI WXapi;
    /**
     * Message code that the Alipay worker thread tags its result with, so handler can recognise
     * it.
     */
    private static final int RQF_PAY = 1000;
    /**
     * Created during construction with this Activity as its context; shows a loading indicator
     * around the charge step.
     */
    DialogUtil dialogUtil = new DialogUtil(this, "正在努力的加载...");

    /**
     * initView must run before refreshTTB, because the async result is written into
     * tv_ptb_content, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptb);
        initView();
        APPUtil.settoolbar(getWindow(), this);
        refreshTTB();

    }

    /**
     * 刷新平台币的数据
     */
    private void refreshTTB() {
        // Runs the lookup in doInBackground so the network call stays off the main thread, then
        // shows the result in onPostExecute. Because onResume also calls this method, the first
        // launch issues two lookups: one from onCreate and one from onResume.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is the JSON text of a single field "d" holding
                    // MyApplication.id. A JSONException here is only printed, which leaves the
                    // object empty.
                    jsonObject.put("d", MyApplication.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Whatever string getTTB returns is shown as-is as the balance text.
                return GetDataImpl.getInstance(PtbActivity.this).getTTB(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread, so updating the TextView here is allowed.
                tv_ptb_content.setText(s);
            }
        }.execute();
    }

    private void initView() {
        tv_count_content = (TextView) findViewById(R.id.tv_count_content);
        // Shows the logged-in name from the application-wide MyApplication.username.
        tv_count_content.setText(MyApplication.username);
        tv_ptb_content = (TextView) findViewById(R.id.tv_ptb_content);

        ptb_button_100 = (Button) findViewById(R.id.ptb_btn_100);
        ptb_button_300 = (Button) findViewById(R.id.ptb_btn_300);
        ptb_button_500 = (Button) findViewById(R.id.ptb_btn_500);
        ptb_button_1000 = (Button) findViewById(R.id.ptb_btn_1000);
        ptb_button_5000 = (Button) findViewById(R.id.ptb_btn_5000);
        ptb_button_10000 = (Button) findViewById(R.id.ptb_btn_10000);
        // Each preset button id names a coin count, and onClick maps it to a price of one tenth of
        // that count.
        ptb_button_100.setOnClickListener(this);
        ptb_button_300.setOnClickListener(this);
        ptb_button_500.setOnClickListener(this);
        ptb_button_1000.setOnClickListener(this);
        ptb_button_5000.setOnClickListener(this);
        ptb_button_10000.setOnClickListener(this);
        // The custom-amount row and its EditText both switch the page into custom mode, so the
        // user can tap either one.
        ptb_ll_4 = (LinearLayout) findViewById(R.id.ptb_ll_4);
        ptb_ll_4.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.ptb_et);
        et_money.setOnClickListener(this);
        btn_charge = (Button) findViewById(R.id.ptb_btn_charge);
        btn_charge.setOnClickListener(this);
        //微信和支付宝
        btn_weixin = (Button) findViewById(R.id.btn_weixin);
        btn_zfb = (Button) findViewById(R.id.btn_zfb);
        btn_weixin.setOnClickListener(this);
        btn_zfb.setOnClickListener(this);
        //顶部
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("平台币充值");
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
    }


    /**
     * Every preset case repeats the same pattern. It highlights the tapped button with
     * gift_normal_bg and green text, resets the other buttons and the custom row to
     * ttw_edit_two_bg and gray, sets money, and then leaves custom mode. Custom mode instead
     * highlights ptb_ll_4 and marks it selected, and the charge case reads that selected flag to
     * decide where the price comes from.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ptb_btn_100:
                ptb_button_100.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);

                ptb_button_100.setTextColor(getResources().getColor(R.color.common_green_title));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                // The price for 100 coins is 100 / 10 = 10.
                money = 10;
                // The keyboard is hidden and the typed amount wiped, so a leftover custom value
                // cannot be mistaken for the chosen preset.
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                // Clearing the selected flag makes the charge case use this preset's money instead
                // of re-reading the now-empty EditText.
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_300:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);

                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_green_title));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 30;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_500:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);

                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_green_title));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 50;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_1000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_green_title));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                // 1000 coins cost 100, the same as the initial value of money.
                money = 100;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);

                break;
            case R.id.ptb_btn_5000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_green_title));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 500;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);

                break;
            case R.id.ptb_btn_10000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_green_title));
                // 10000 coins cost 1000.
                money = 1000;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            // Entering custom mode does not change money; the price is computed from the typed
            // text only when charge is tapped.
            case R.id.ptb_et:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_ll_4.setBackgroundResource(R.drawable.gift_normal_bg);
                // This selected flag is the only record that the custom amount is active.
                ptb_ll_4.setSelected(true);
                et_money.setCursorVisible(true);
                break;
            case R.id.ptb_ll_4:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_ll_4.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_ll_4.setSelected(true);
                et_money.setCursorVisible(true);
                break;
            // The price and the product name are derived here and passed to JZWebPayActivity,
            // which carries out the actual payment for both channels.
            case R.id.ptb_btn_charge:
                //如果用户先选择输入金额  应该充值的是 输入的金额

                if (ptb_ll_4.isSelected()) {
                    // The typed number is a coin count, so it is divided by 10: typing 250 gives
                    // money 25.0. The text must parse as a number for Double.valueOf to succeed.
                    money = Double.valueOf(et_money.getText().toString()) / 10;
                }
                // Both branches build the same Intent and differ only in payid; the Alipay branch
                // also creates a new order number in orderid.
                if (isWeixin) {
                    dialogUtil.showProgress();
                    Intent intent = new Intent(this, JZWebPayActivity.class);
                    intent.putExtra("payid", "wx");
                    intent.putExtra("price", money);
                    intent.putExtra("isPtb", true);
                    // The name is built from a double, so money 10 gives "100.0平台币".
                    intent.putExtra("producetName", (money * 10) + "平台币");
                    dialogUtil.dismissProgress();
                    // price is sent as a double extra, so the receiving activity must read it with
                    // getDoubleExtra.
                    startActivity(intent);

                } else {
                    orderid = getOutTradeNo();
                    dialogUtil.showProgress();
                    Intent intent = new Intent(this, JZWebPayActivity.class);
                    intent.putExtra("payid", "zfb");
                    intent.putExtra("price", money);
                    intent.putExtra("isPtb", true);
                    intent.putExtra("producetName", (money * 10) + "平台币");
                    dialogUtil.dismissProgress();
                    startActivity(intent);
                }
                break;
            case R.id.btn_weixin:
                isWeixin = true;
                btn_weixin.setBackgroundResource(R.drawable.gift_normal_bg);
                btn_zfb.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                btn_weixin.setTextColor(getResources().getColor(R.color.common_green_title));
                btn_zfb.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                break;
            case R.id.btn_zfb:
                isWeixin = false;
                btn_weixin.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                btn_zfb.setBackgroundResource(R.drawable.gift_normal_bg);
                btn_zfb.setTextColor(getResources().getColor(R.color.common_green_title));
                btn_weixin.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                break;
        }
    }

    private String getOutTradeNo() {
        // Builds an order number from "yx", then the current epoch milliseconds, then a four-digit
        // number. nextInt(9999) gives 0..9998, % 9000 maps that to 0..8999, and +1000 shifts it to
        // 1000..9999; for example, 9500 becomes 500 and then 1500.
        return "yx" + System.currentTimeMillis() + (new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000);
    }

    /**
     * Builds, signs and submits an Alipay order. The final string is the order info followed by
     * &sign="<url-encoded signature>"&sign_type="RSA". PayTask.pay blocks until the Alipay flow
     * ends, so it runs on a new thread, and its result string comes back to handler as a Message
     * with what = RQF_PAY.
     */
    private void payTask(final String orderid) {
        try {
            String orderInfo = getNewOrderInfo();
            // Signs the whole order string produced by getNewOrderInfo, passing orderid as the
            // second argument to Rsa.sign.
            String sign = Rsa.sign(orderInfo, orderid);
            // The one-argument URLEncoder.encode uses the platform's default charset.
            sign = URLEncoder.encode(sign);
            orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
            final String info = orderInfo;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PtbActivity.this);
                    String result = alipay.pay(info);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    // handler is bound to the main thread, so the result is handled there and may
                    // update the UI.
                    handler.sendMessage(msg);
                }
            });
            thread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PtbActivity.this, "支付失败" + ex, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Produces the Alipay order parameters as key="value" pairs joined by &, in a fixed order:
     * partner, out_trade_no, subject, body, total_fee, notify_url, service, _input_charset,
     * payment_type, seller_id, it_b_pay. A key missing from payData is only printed, which leaves
     * an empty value between the quotes.
     */
    private String getNewOrderInfo() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");

        try {
            sb.append(payData.getString("DEFAULT_PARTNER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sb.append("\"&out_trade_no=\"");
        sb.append(orderid);
        sb.append("\"&subject=\"");
        // Subject and body both repeat the coin count; for example, money 30 gives "300.0平台币".
        sb.append(Uri.decode((money * 10) + "平台币"));
        sb.append("\"&body=\"");
        sb.append(Uri.decode((money * 10) + "平台币"));
        sb.append("\"&total_fee=\"");
        // total_fee is the price, printed as a double such as 30.0.
        sb.append(money);
        sb.append("\"&notify_url=\"");

// 网址需要做URL编码
        try {
            // Only the notify URL is percent-encoded in UTF-8, because it sits inside the quoted
            // parameter string.
            sb.append(URLEncoder.encode(payData.getString("URL_NOTIFY_URL"), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");

        try {
            sb.append(payData.getString("DEFAULT_SELLER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sb.append("\"&it_b_pay=\"1m");
        // This closing quote ends the it_b_pay value, so the string finishes with a balanced pair
        // of quotes.
        sb.append("\"");
        return new String(sb);
    }

    private String getSignType() {
        // Appended after the signature, so it is not part of the signed text.
        return "sign_type=\"RSA\"";
    }

    /**
     * 如果已经打开隐藏
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        // The view is used only to reach the input method service and its window token.
        InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks to hide only when the input method reports itself active; the flag 0 requests no
        // special hide behaviour.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Created as a field while the Activity is constructed on the main thread, so it is bound to
     * the main looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY: {
                    String result = (String) msg.obj;
                    if (result != null) {
                        // Expects the Alipay result as semicolon-separated parts with each value
                        // in braces; the first part holds the status code and the second a text
                        // message.
                        String[] d = result.split(";");
                        // Takes the text between the first { and the last } of the first part, so
                        // "resultStatus={9000}" yields 9000. The result needs at least two parts,
                        // each containing braces, for these substring calls to succeed.
                        int resStatus = Integer.parseInt(d[0].substring(d[0].indexOf("{") + 1, d[0].lastIndexOf("}")));
                        String result1 = d[1].substring(d[1].indexOf("{") + 1, d[1].lastIndexOf("}"));
                        // Only status 9000 counts as success and triggers a balance refresh. Any
                        // other code shows a failure toast, and a null result shows nothing.
                        if (resStatus == 9000) {
                            refreshTTB();//刷新数据
                            Toast.makeText(PtbActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PtbActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 打开平台币充值页面
     *
     * @param context
     */
    public static void startSelf(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; Android
        // requires that flag when starting an activity from other contexts.
        Intent intent = new Intent(context, PtbActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance each time the page comes back to the front, such as after
        // returning from JZWebPayActivity.
        refreshTTB();
    }


}
