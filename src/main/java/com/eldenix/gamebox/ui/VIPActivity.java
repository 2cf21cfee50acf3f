/*
 * Lets the user buy a membership tier, pay for it through WeChat Pay or Alipay, and shows a
 * balance fetched from the server. Each tier button sets the shared fields money and productname,
 * and the two method buttons set isWeixin. The charge button reads those three fields and starts
 * one of two server calls. The WeChat path turns the server's reply into a PayReq for the WeChat
 * app. The Alipay path stores the reply in payData, builds and signs an order string from payData
 * and orderid, and runs the payment on its own thread. The result comes back through handler,
 * which refreshes the balance when the payment succeeds.
 */
package com.eldenix.gamebox.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ResultCode;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.DialogUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Rsa;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_count_content;
    private TextView tv_ptb_content;
    private TextView navigation_title;
    private TextView tv_fanli;

    private ImageView imageView;
    private Button ptb_button_100;
    private Button ptb_button_300;
    private Button ptb_button_500;
    private Button ptb_button_1000;
    private Button ptb_button_5000;
    private Button ptb_button_10000;
    private LinearLayout ptb_ll_4;
    private Button btn_charge;

    private Button btn_weixin;
    private Button btn_zfb;

    /**
     * money and productname always change together in onClick. The start values 140.00 and "3" are
     * the same pair that the ptb_btn_1000 case sets, so a charge with no tier tapped sends that
     * pair.
     */
    private double money = 140.00;
    /**
     * true selects the WeChat branch of the charge case. It is set only by the btn_weixin and
     * btn_zfb cases.
     */
    private boolean isWeixin = true;
    private String productname="3";

    DialogUtil dialogUtil = new DialogUtil(VIPActivity.this, "正在努力的加载...");

    /**
     * The what code that the Alipay thread puts on its Message so that handler can tell a payment
     * result from other messages.
     */
    private static final int RQF_PAY = 1000;

    /**
     * Created the first time a WeChat order comes back, then reused for later charges in this
     * activity.
     */
    private IWXAPI WXapi;
    /**
     * Holds the server's Alipay reply. getNewOrderInfo reads the partner, notify URL and seller
     * from it, so it must be set before payTask runs.
     */
    private JSONObject  payData;

    /**
     * Saved as a field so that the id sent to alipayVip is also the out_trade_no that
     * getNewOrderInfo later puts in the signed order.
     */
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before anything touches them, so initView runs right after
        // setContentView and before refreshTTB, whose onPostExecute writes to tv_ptb_content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyvip);
        initView();
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "超级会员");
        refreshTTB();
    }

    /**
     * Fetches the balance shown in tv_ptb_content. It is called from onCreate, from onResume and
     * after a successful Alipay payment, so a normal launch sends two requests, one from onCreate
     * and one from onResume.
     */
    private void refreshTTB() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                JSONObject jo = new JSONObject();
                try {
                    // The request body is a JSON object with the single key "d", holding
                    // MyApplication.id. If put fails, the stack trace is printed and an empty
                    // object is sent.
                    jo.put("d", MyApplication.id);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(VIPActivity.this).getTTB(jo.toString());
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                // onPostExecute runs on the main thread, so the server's string can go straight
                // into the TextView, shown as it came back.
                tv_ptb_content.setText(data);
            }
        }.execute();
    }

    /**
     * Looks up the views and sends all clicks to this activity's onClick. The username is shown at
     * once, while the balance waits for refreshTTB.
     */
    private void initView() {
        tv_count_content = (TextView) findViewById(R.id.tv_count_content);
        tv_count_content.setText(MyApplication.username);
        tv_ptb_content = (TextView) findViewById(R.id.tv_ptb_content);

        tv_fanli = (TextView) findViewById(R.id.buyVip_tv_fanli);

        ptb_button_100 = (Button) findViewById(R.id.ptb_btn_100);
        ptb_button_300 = (Button) findViewById(R.id.ptb_btn_300);
        ptb_button_500 = (Button) findViewById(R.id.ptb_btn_500);
        ptb_button_1000 = (Button) findViewById(R.id.ptb_btn_1000);
        ptb_button_5000 = (Button) findViewById(R.id.ptb_btn_5000);
        ptb_button_10000 = (Button) findViewById(R.id.ptb_btn_10000);
        ptb_button_100.setOnClickListener(this);
        ptb_button_300.setOnClickListener(this);
        ptb_button_500.setOnClickListener(this);
        ptb_button_1000.setOnClickListener(this);
        ptb_button_5000.setOnClickListener(this);
        ptb_button_10000.setOnClickListener(this);

        ptb_ll_4 = (LinearLayout) findViewById(R.id.ptb_ll_4);
        ptb_ll_4.setOnClickListener(this);

        btn_charge = (Button) findViewById(R.id.ptb_btn_charge);
        btn_charge.setOnClickListener(this);

        btn_weixin = (Button) findViewById(R.id.btn_weixin);
        btn_zfb = (Button) findViewById(R.id.btn_zfb);

        btn_weixin.setOnClickListener(this);
        btn_zfb.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
    }

    /**
     * One switch handles all clicked views. The tier cases only change the look of the buttons and
     * the money and productname fields, and nothing is charged until ptb_btn_charge is clicked.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each tier case gives the clicked button the gift_normal_bg background and green
            // text. It turns every other tier button, and ptb_ll_4, back to ttw_edit_two_bg, and
            // the other buttons get gray text.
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

                // Sets this tier's price and product code, for example 25.00 with "0", and shows
                // the matching text in tv_fanli.
                money = 25.00;
                productname = "0";
                tv_fanli.setText(R.string.buyVip_1);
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


                money = 49.00;
                productname = "1";
                tv_fanli.setText(R.string.buyVip_2);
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


                money = 72.00;
                productname = "2";
                tv_fanli.setText(R.string.buyVip_3);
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


                money = 140.00;
                productname = "3";
                tv_fanli.setText(R.string.buyVip_4);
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

                money = 275.00;
                productname = "4";
                tv_fanli.setText(R.string.buyVip_5);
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
                // Unlike the other tiers, this price is the same as the number in the button's id.
                money = 10000.00;
                productname = "5";
                tv_fanli.setText(R.string.buyVip_6);
                ptb_ll_4.setSelected(false);
                break;
            // Sends the current money, productname and isWeixin choice to the server. Each click
            // creates a new order id with getOutTradeNo.
            case R.id.ptb_btn_charge:
                ptb_ll_4.isSelected();
                if (isWeixin) {
                    dialogUtil.showProgress();
                    // The server call runs in doInBackground, off the main thread. The WeChat SDK
                    // calls and Toasts wait for onPostExecute, which runs on the main thread.
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... voids) {

                            try {
                                return GetDataImpl.getInstance(getApplicationContext())
                                        .wechatVip("wx", money, MyApplication.username,
                                                APPUtil.getAgentId(context), getOutTradeNo(), MyApplication.appId, MyApplication.imei, productname);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception becomes a null result, which onPostExecute reports
                                // with the default WeChat error text.
                                return null;
                            }

                        }

                        @Override
                        protected void onPostExecute(ResultCode data) {
                            super.onPostExecute(data);
                            // Only a non-null result whose code is the string "1" counts as
                            // success. On failure, the server's msg is shown if there is one,
                            // otherwise the default text.
                            if (data == null || !"1".equals(data.code)) {
                                String s = "微信本地服务器错误！";
                                if (data != null && data.msg != null) {
                                    s = data.msg;
                                }
                                Toast.makeText(VIPActivity.this, s, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            dialogUtil.dismissProgress();
                            LogUtils.e("微信支付服务器返回数据：：：：：" + data.data);
                            //初始化微信api
                            if (WXapi == null) {
                                WXapi = WXAPIFactory.createWXAPI(VIPActivity.this, "", true);
                            }

                            //判断手机是否装有微信
                            if (!WXapi.isWXAppInstalled()) {
                                Toast.makeText(VIPActivity.this, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            WXapi.registerApp("");


                            // Each PayReq field comes from the JSON string in data.data. If a key
                            // is missing, the JSONException is printed and the fields not yet
                            // copied stay unset.
                            PayReq req = new PayReq();
                            try {
                                JSONObject json = new JSONObject(data.data);
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("sign");
                                req.extData = "app data"; // optional
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // sendReq returns false when the request cannot be passed to WeChat.
                            // The user then sees an error and the activity closes.
                            if (!WXapi.sendReq(req)) {
                                Toast.makeText(VIPActivity.this, "签名失败!", Toast.LENGTH_SHORT).show();
                                finish();
                            }


                        }

                    }.execute();

                } else {

                    // Created before the task and kept in orderid, because getNewOrderInfo needs
                    // the same id once the reply arrives.
                    orderid = getOutTradeNo();
                    dialogUtil.showProgress();
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            return GetDataImpl.getInstance(VIPActivity.this)
                                    .alipayVip("zfb", money, MyApplication.username,
                                            APPUtil.getAgentId(context), orderid, MyApplication.appId, MyApplication.imei, productname);
                        }

                        @Override
                        protected void onPostExecute(ResultCode data) {
                            super.onPostExecute(data);
                            dialogUtil.dismissProgress();
                            // The success test is the same as in the WeChat branch: code must be
                            // "1". Here the progress dialog is closed before the result is
                            // checked.
                            if (data == null || !data.code.equals("1")) {
                                String s = "支付宝本地服务器错误！";
                                if (data != null && data.msg != null) {
                                    s = data.msg;
                                }
                                Toast.makeText(VIPActivity.this, s, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            LogUtils.e("支付宝支付服务器返回数据：：：：：" + data.data);
                            try {
                                payData = new JSONObject(data.data);
                                // The "PRIVATE" value from the server is the key that payTask
                                // passes to Rsa.sign. If any needed key is missing, a retry-later
                                // Toast is shown.
                                String rsa_private = payData.getString("PRIVATE");
                                payTask(rsa_private);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(VIPActivity.this, "服务端异常请稍后重试！", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }.execute();
                }
                break;
            // These two cases only switch isWeixin and the highlight between the two method
            // buttons.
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
            case R.id.tv_back:
                finish();
                break;

        }
    }


    /**
     * Builds an order id from "yx", the current time in milliseconds and a four-digit number.
     * nextInt(9999) gives 0 to 9998, and % 9000 + 1000 maps this into 1000 to 9999. For example,
     * 9500 gives 500 + 1000 = 1500, so the id might be "yx" + millis + "1500".
     */
    private String getOutTradeNo() {
        Random r = new Random();
        int k = r.nextInt(9999);
        k = k % 9000 + 1000;
        String key = "yx";
        key = key + System.currentTimeMillis() + k;
        return key;
    }

    /**
     * Signs the order string with rsa_private and hands it to the Alipay SDK on a new thread. The
     * result reaches the UI only through handler. Errors while building or signing the string show
     * a Toast that includes the exception.
     */
    private void payTask(final String rsa_private) {
        try {
            String orderInfo = getNewOrderInfo();
            // The signature is URL-encoded and wrapped in quotes, then sign_type is added. The
            // final string is order&sign="..."&sign_type="RSA".
            orderInfo += "&sign=" + "\"" + URLEncoder.encode(Rsa.sign(orderInfo, rsa_private)) + "\"&" + getSignType();
            final String finalOrderInfo = orderInfo;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // pay runs on payThread, not on the main thread. Its result string is posted
                    // to handler as the message object.
                    PayTask alipay = new PayTask(VIPActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(finalOrderInfo);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "支付失败" + e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the Alipay order as key="value" pairs joined by &. Each value is in double quotes,
     * which is why each append starts by closing the quote of the value before it. The partner,
     * notify URL and seller come from payData, and the order id comes from orderid.
     */
    private String getNewOrderInfo() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        try {
            // If the key is missing, the exception is printed and the value stays empty between
            // its quotes.
            sb.append(payData.getString("DEFAULT_PARTNER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("\"&out_trade_no=\"");
        sb.append(orderid);
        sb.append("\"&subject=\"");
        sb.append(Uri.decode("购买超级会员"));
        sb.append("\"&body=\"");
        sb.append(Uri.decode("购买超级会员"));
        sb.append("\"&total_fee=\"");
        // Appends the double's string form, so 25.00 becomes "25.0" and 10000.00 becomes
        // "10000.0".
        sb.append(money);
        sb.append("\"&notify_url=\"");
        // 网址需要做URL编码
        try {
            // The notify URL is URL-encoded in UTF-8, as the comment above says. The subject and
            // body are passed through Uri.decode instead.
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

        sb.append("\"");
        return new String(sb);
    }

    /**
     * Runs on the main thread, so it can refresh the balance and show Toasts for the result that
     * payTask's thread posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == RQF_PAY) {
                String strRet = (String) msg.obj;
                if (strRet != null) {
                    // Splits the result on ";" and takes the text between the first "{" and the
                    // last "}" of each of the first two parts. For example, a first part of
                    // "x={9000}" gives the code 9000.
                    String[] ret = strRet.split(";");
                    int resCode = Integer.parseInt(ret[0].substring(ret[0].indexOf("{") + 1, ret[0].lastIndexOf("}")));
                    String resMessage = ret[1].substring(ret[1].indexOf("{") + 1, ret[1].lastIndexOf("}"));
                    // Only code 9000 counts as success and refreshes the balance. Any other code
                    // shows a failure Toast, and a null result shows nothing.
                    if (resCode == 9000) {

                        refreshTTB();

                        Toast.makeText(VIPActivity.this, "支付成功！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(VIPActivity.this, "支付失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    };

    /**
     * Closes the soft keyboard for the window that v belongs to, but only when the input method
     * manager reports it is active.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Fetches the balance again each time the activity returns to the front, for example after the
     * user comes back from the WeChat app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshTTB();
    }

    /**
     * Appended after the signature in payTask. It names RSA, the kind of signing that Rsa.sign is
     * used for.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
