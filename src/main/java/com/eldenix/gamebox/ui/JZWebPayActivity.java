/*
 * Opens a payment page that a server supplies, inside a WebView. onCreate copies the launch extras
 * into fields, configures the WebView and its client, then calls pay(). pay() chooses one of three
 * background requests through GetDataImpl: isPtb is checked first, then isVip, and otherwise the
 * deal request runs. On success the returned data is loaded as a URL, and on failure a toast shows
 * the error. The client keeps http and https pages inside the view, hands other schemes to the
 * system, and closes the activity once the page URL reaches certain result pages.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ResultCode;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.Random;

import org.json.JSONObject;

public class JZWebPayActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "WebPayActivity";
	private WebView wv;
	private boolean isPtb = false;
	private Context context;
	private JSONObject sfPayjson;
	private TextView tv_back;
	private TextView tv_charge_title;
	private String username;
	private String serverid;
	private String roleid;
	private String productdesc;
	private String payid;
	private String ProductName;
	private double cost_price;
	private double discount;
	private double price;
	private String fcallbackurl;
	private String attach;
	private String OrderNo;
	private String param;
	private boolean isVip = false;
	private int mModel;
	private String mType;
	private String mUsername;
	private String mProductName;
	private String mProductDesc;
	private String mDealId;
	private String mPrice;
	/**
	 * Keys for the deal-mode extras read in onCreate; they are separate from the lowercase keys
	 * used by the other two payment paths.
	 */
	public static final String MODEL = "MODEL";
	public static final String TYPE = "TYPE";
	public static final String USERNAME = "USERNAME";
	public static final String PRODUCTNAME = "PRODUCTNAME";
	public static final String PRODUCTDESC = "PRODUCTDESC";
	public static final String DEALID = "DEALID";
	public static final String PRICE = "PRICE";
	public static final int MODEL_DEAL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpay);
		Intent intent = getIntent();
		context = this;
		// If no "price" extra is present, the price falls back to 1.0.
		price = intent.getDoubleExtra("price", 1d);
		username = intent.getStringExtra("username");
		payid = intent.getStringExtra("payid");
		// The extra is read under exactly this key spelling, so a sender must use the same
		// spelling.
		ProductName = intent.getStringExtra("producetName");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		isPtb = intent.getBooleanExtra("isPtb", false);
		isVip = intent.getBooleanExtra("isVip", false);
		// Computed once per activity instance and used only by the isPtb request; the other two
		// paths call getOutTradeNo() again and send a fresh number.
		OrderNo = getOutTradeNo();
		// When MODEL is absent it defaults to MODEL_DEAL, so the product and deal fields below are
		// read.
		mModel = intent.getIntExtra(MODEL, MODEL_DEAL);
		mType = intent.getStringExtra(TYPE);
		mUsername = intent.getStringExtra(USERNAME);
		mPrice = intent.getStringExtra(PRICE);
		// In any other model these three stay null and are passed to chargeJZDeal as null.
		if (mModel == MODEL_DEAL) {
			mProductName = intent.getStringExtra(PRODUCTNAME);
			mProductDesc = intent.getStringExtra(PRODUCTDESC);
			mDealId = intent.getStringExtra(DEALID);
		}
		wv = (WebView) findViewById(R.id.JzWeb);
		tv_back = (TextView) findViewById(R.id.tv_back);
		// These settings are applied before pay() runs, so the first page loaded already has
		// JavaScript and DOM storage enabled.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				super.onUnhandledKeyEvent(view, event);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// the default implementation cancels the load
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load web URLs itself. Any other scheme becomes
				// an ACTION_VIEW intent. If no app can handle it, the exception is swallowed, and
				// returning true still stops the WebView from loading it.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				// Otherwise allow the OS to handle it
				else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// wv.getUrl() gives the view's current URL, not necessarily the url argument
					// being started. If it is null, the resulting exception is caught here and the
					// activity stays open.
					if (wv.getUrl().contains("h5/cashierPay.htm") || wv.getUrl().contains("queryordertz.asp")){
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

                // Reaching this page closes the activity even if it was not caught when the page
                // started loading. getUrl() is null while no page has been committed.
                if (wv.getUrl() != null && wv.getUrl().contains("queryordertz.asp")){
					finish();
				}
			}
		});
		pay();
		tv_back.setOnClickListener(this);
	}

	/**
	 * Builds the order number from the current milliseconds as decimal text followed by a
	 * four-digit suffix. nextInt(9999) gives 0..9998, % 9000 maps that to 0..8999, and +1000 gives
	 * 1000..9999. For example, 9500 becomes 500 and then 1500, while 1234 becomes 2234.
	 */
	private String getOutTradeNo() {
		long timestamp = System.currentTimeMillis();
		Random random = new Random();
		int suffix = random.nextInt(9999) % 9000 + 1000;
		String millis = System.currentTimeMillis() + "";
		return millis + suffix;
	}

	/**
	 * Because isPtb is tested first, an intent with both isPtb and isVip set takes the PTB
	 * request.
	 */
	private void pay() {
		if (isPtb) {
			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... voids) {
					try {
						// Runs off the main thread. Any exception is printed and turned into a
						// null result, which onPostExecute treats as failure.
						return GetDataImpl.getInstance(JZWebPayActivity.this).chargeJZ(payid, price, MyApplication.username, MyApplication.gameId, OrderNo, MyApplication.imei, MyApplication.appId, APPUtil.getAgentId(JZWebPayActivity.this), ProductName, productdesc, fcallbackurl, attach);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(ResultCode resultCode) {
					super.onPostExecute(resultCode);
					// onPostExecute runs on the main thread, which is why the WebView can be
					// touched here. A request counts as successful only when code equals "1", and
					// data is then loaded as the page URL.
					String failmsg = "本地服务器错误,生成预支付订单失败";
					if (resultCode != null && resultCode.code.equals("1")) {
						// 走URL方式
						LogUtils.e("本地服务器返回数据：：：：：" + resultCode.msg);
						wv.loadUrl(resultCode.data);
					} else {
						// A null result means the request threw, so the fixed fallback text is
						// shown. Otherwise the server's own msg is displayed.
						failmsg = (resultCode == null) ? failmsg : resultCode.msg;
						Toast.makeText(JZWebPayActivity.this, failmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();

		} else if(isVip){
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... voids) {
					try {
						// Unlike the PTB path, this request generates a new order number rather
						// than reusing OrderNo.
						return GetDataImpl.getInstance(JZWebPayActivity.this).wechatVip(payid, price, MyApplication.username, APPUtil.getAgentId(context), getOutTradeNo(), MyApplication.appId, MyApplication.getImei(),ProductName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(ResultCode resultCode) {
					super.onPostExecute(resultCode);
					String failmsg = "本地服务器错误,生成预支付订单失败";
					if (resultCode != null && resultCode.code.equals("1")) {
						// 走URL方式
						LogUtils.e("本地服务器返回数据：：：：：" + resultCode.msg);
						wv.loadUrl(resultCode.data);
					} else {
						failmsg = (resultCode == null) ? failmsg : resultCode.msg;
						Toast.makeText(JZWebPayActivity.this, failmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}else {
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... voids) {
					try {
						// The deal request uses only the m-prefixed fields filled from the MODEL,
						// TYPE, USERNAME, PRICE and deal extras.
						return GetDataImpl.getInstance(JZWebPayActivity.this)
								.chargeJZDeal(mType, mPrice, mUsername, getOutTradeNo(),
										APPUtil.getAgentId(JZWebPayActivity.this), mProductName, mProductDesc, mDealId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(ResultCode resultCode) {
					super.onPostExecute(resultCode);
					String failmsg = "本地服务器错误,生成预支付订单失败";
					if (resultCode != null && resultCode.code.equals("1")) {
						// 走URL方式
						LogUtils.e("本地服务器返回数据：：：：：" + resultCode.msg);
						wv.loadUrl(resultCode.data);
					} else {
						failmsg = (resultCode == null) ? failmsg : resultCode.msg;
						Toast.makeText(JZWebPayActivity.this, failmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View view) {
		// Only tv_back registers this listener, so this check matches just that view.
		if (view.getId() == tv_back.getId()) {
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The activity finishes in both branches. The key is reported as consumed only when it is
		// the back key and the WebView has history.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			finish();
			return true;
		}
		finish();
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
