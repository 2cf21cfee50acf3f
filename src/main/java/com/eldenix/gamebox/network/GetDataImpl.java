/*
 * Synchronous and asynchronous client calls for the game-box server. Most public methods build a
 * JSONObject of request fields from their arguments and the static MyApplication values. They send
 * its text through doRequest, which passes it through Encrypt.encode, gzips it with compress, and
 * POSTs it with the HttpClient from NetworkImpl, retrying once. unzip (or dorequest, for the two
 * comment-list calls) turns the response stream back into text. That text is parsed as JSON and
 * mapped to a domain result by Gson or by a parse method, and failures give null or an empty
 * result object rather than an exception. The methods taking a callback interface (uploadPortrait,
 * dealSell, dealSellModify) instead go through Retrofit asynchronously.
 */
package com.eldenix.gamebox.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.BindResult;
import com.eldenix.gamebox.domain.CancelBind;
import com.eldenix.gamebox.domain.CheckBindResult;
import com.eldenix.gamebox.domain.CheckResult;
import com.eldenix.gamebox.domain.CommentsResult;
import com.eldenix.gamebox.domain.GiftCode;
import com.eldenix.gamebox.domain.GoldCoinResult;
import com.eldenix.gamebox.domain.MallExchangeResult;
import com.eldenix.gamebox.domain.MallTaskResult;
import com.eldenix.gamebox.domain.PayRecordsResult;
import com.eldenix.gamebox.domain.RealLoginResult;
import com.eldenix.gamebox.domain.RegisterResult;
import com.eldenix.gamebox.domain.ResultCode;
import com.eldenix.gamebox.domain.VIPResult;
import com.eldenix.gamebox.domain.WXLoginResult;
import com.eldenix.gamebox.domain.WriteCommentResult;
import com.eldenix.gamebox.domain.YzmResult;
import com.eldenix.gamebox.util.Encrypt;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton holding a static Context. Every synchronous method blocks the calling thread for the
 * network round trip and any retry sleeps, so callers must run them off the Android main thread.
 */
public class GetDataImpl {
	private static final String TAG = "GetDataImpl";
	/**
	 * Shared instance created lazily by getInstance; it is replaced whenever it or ctx is null.
	 */
	private static GetDataImpl instance;
	/**
	 * Context shared by every instance; doRequest passes it to NetworkImpl.getHttpClient. Being
	 * static, it is set by the private constructor and read without an instance.
	 */
	private static Context ctx;
	private GetDataImpl(Context ctx) {
		GetDataImpl.ctx = ctx;
	}
	public static GetDataImpl getInstance(Context ctx) {
		// A new instance is built only when none exists or the stored context is null. Once a
		// non-null context is stored, the ctx argument of later calls is ignored.
		if (instance == null || GetDataImpl.ctx == null) {
			instance = new GetDataImpl(ctx);
		}
		return instance;
	}
	/**
	 * 发起网络请求
	 *
	 * @param url 请求地址
	 * @param paramStrings 请求参数，可为空
	 * @return 响应流，失败时为null
	 */
	public InputStream doRequest(String url, String paramStrings) {

		// When no client is available, no request is attempted and the caller gets null, which
		// every synchronous method here treats the same as a failed response.
		HttpClient httpclient = NetworkImpl.getHttpClient(ctx);
		if (httpclient == null)
			return null;
		HttpResponse response = null;
		InputStream in = null;
		HttpPost request = new HttpPost(url);
		// The header is fixed to text/html even though the body set below is gzip bytes, so the
		// server side must read the body as raw bytes regardless of this type.
		request.setHeader("content-type", "text/html");
		// A null parameter string sends a POST with no entity; no caller in this class passes
		// null.
		if (paramStrings != null) {
			String retData = Encrypt.encode(paramStrings);
			// Order matters: the text is passed through Encrypt.encode first, converted with the
			// platform default charset (UTF-8 on Android), and only then gzipped. unzip undoes
			// these steps in reverse order on the way back.
			request.setEntity(new ByteArrayEntity(compress(retData.getBytes())));
		}
		// At most two attempts. A non-200 status or an IOException both count as a failure, and
		// the same HttpPost is executed again on the next pass.
		for (int i = 0; i < 2; i++) {
			try {
				response = httpclient.execute(request);
				// 执行取回数据处理
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = response.getEntity().getContent();
					// Success leaves the loop before the sleep below, so a first-try success costs
					// no delay, and in holds the live entity stream that the caller must read and
					// close.
					break;
				}
			} catch (ClientProtocolException e) {
				LogUtils.e("网络连接异常");
				e.printStackTrace();
			} catch (IOException e) {
				LogUtils.e("网络连接异常");
				e.printStackTrace();
			}
			try {
				// Runs after every failed attempt, including the last one. With two failures the
				// thread sleeps 2 × 3000 ms = 6 seconds in addition to the request time before
				// null is returned.
				Thread.currentThread().sleep(3000);
			} catch (InterruptedException e) {
				LogUtils.e("网络连接异常");
				e.printStackTrace();
			}
		}
		// Null when both attempts failed; otherwise the unread response body, which unzip or
		// dorequest consumes and closes.
		return in;
	}
	/**
	 * Asynchronous upload of one JPEG as the "personal_image" form part, together with the current
	 * MyApplication.id. The callback fires on the Retrofit callback thread. failure is called when
	 * the transport fails or the response has no body (a non-2xx status). A response whose body is
	 * not JSON or has no "c" key is only printed, and neither callback runs.
	 */
	public void uploadPortrait(File file, final headPortraitLoadCallback callback){
		// OkHttp reads the file only when the multipart body is written during the enqueued call,
		// so the file must still exist and be readable after this method returns.
		RequestBody requestFile =
				RequestBody.create(
						MediaType.parse("image/jpeg"),
						file
				);

// MultipartBody.Part is used to send also the actual file name
		MultipartBody.Part body =
				MultipartBody.Part.createFormData("personal_image", file.getName(), requestFile);
		// The user id part has no media type and takes the value of MyApplication.id when this
		// line runs, not when the request is sent.
		RequestBody uid =
				RequestBody.create(
						null,
						MyApplication.id);

		// enqueue returns at once; the outcome reaches the caller only through the callback on
		// Retrofit's callback thread.
		Call<String> call = API.Retrofit().uploadImage3(uid,body);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String content = response.body();
				if (content == null) {
					callback.failure("请求失败");
					return;
				}
				try {
					JSONObject jsobj = new JSONObject(content);
					callback.success(jsobj.getString("c"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				callback.failure("请求失败");
			}
		});
	}
	/**
	 * Gzips a byte array in memory, returning null if anything throws. For an empty array the
	 * result is still a complete gzip stream holding a header and trailer, not zero bytes.
	 */
	public static byte[] compress(byte[] data) {

		byte[] output = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			compress(in, out);
			// Taking the bytes before flush and close is fine here, because the inner compress has
			// already finished the gzip trailer, and closing a ByteArrayOutputStream does not
			// change its contents.
			output = out.toByteArray();
			out.flush();
			out.close();
			in.close();
		} catch (Exception e) {
			LogUtils.e("网络连接异常");
			e.printStackTrace();
			return null;
		}
		return output;
	}

	/**
	 * Copies in to out through a gzip encoder in 1 KB chunks. It closes out but leaves in open,
	 * and any read or write failure propagates to the caller.
	 */
	public static void compress(InputStream in, OutputStream out)
			throws Exception {

		GZIPOutputStream gout = new GZIPOutputStream(out);
		byte[] buf = new byte[1024];
		int num;
		while ((num = in.read(buf, 0, buf.length)) != -1) {
			gout.write(buf, 0, num);
		}
		// finish writes the gzip trailer (CRC and length); without it the receiver would see a
		// truncated stream. close then also closes out.
		gout.finish();
		gout.close();
	}

	/**
	 * Reverses doRequest's encoding: gunzips the response, converts the bytes to a String with the
	 * platform default charset, and returns Encrypt.decode of that text. It returns null for a
	 * null stream or any IOException.
	 */
	public static String unzip(InputStream in) {
		String decodeStr = null;
		try {
			if (in == null) {
				LogUtils.e("没有输入流========");
				return null;
			}
			String unGzipStr = "";
			GZIPInputStream gZIPInputStream = null;

			// A body that is not gzip makes this constructor throw ZipException, an IOException,
			// so plain-text replies produce null just as a network failure would.
			gZIPInputStream = new GZIPInputStream(
					new BufferedInputStream(in));

			LogUtils.e("文件解压成功");
			ByteArrayOutputStream backStr = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int offset = -1;
			// Reading stops at end of stream (-1). A 1024-byte buffer read does not return 0
			// before then, so the > 0 test ends the loop only at the end.
			while ((offset = gZIPInputStream.read(buffer)) > 0) {
				backStr.write(buffer, 0, offset);
			}
			// Closing the gzip stream also closes the BufferedInputStream and the HTTP entity
			// stream beneath it, which releases the response body.
			gZIPInputStream.close();
			backStr.close();
			unGzipStr = new String(backStr.toByteArray());
			LogUtils.e("service back data:" + Encrypt.decode(unGzipStr));
			// The decoded text is what callers parse as JSON; the line above runs the same decode
			// once more only to log it.
			decodeStr = Encrypt.decode(unGzipStr);
		} catch (IOException e) {
			LogUtils.e("解压文件异常:" + e.getMessage());
			e.printStackTrace();
		}
		return decodeStr;
	}

	/**
	 * Reads the whole stream as plain text without gunzip or Encrypt.decode. getCommentUrl and
	 * getSecondCommentUrl use it, so their replies are parsed directly as JSON. It returns null
	 * for a null stream or an IOException.
	 */
	public static String dorequest(InputStream in) {
		String decodeStr=null;
		try {
			if (in == null) {
				LogUtils.e("没有输入流========");
				return null;
			}
			String bodyStr = "";
			BufferedInputStream bufferedIn = null;
			bufferedIn = new BufferedInputStream(in);
			ByteArrayOutputStream backStr = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int offset = -1;
			// Reading ends at end of stream. The bytes are gathered in memory first so that the
			// String conversion sees complete multi-byte characters.
			while ((offset = bufferedIn.read(buffer)) > 0) {
				backStr.write(buffer, 0, offset);
			}
			bufferedIn.close();
			backStr.close();
			// Converts with the platform default charset, matching how unzip converts its output.
			bodyStr = new String(backStr.toByteArray());
			decodeStr =bodyStr;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return decodeStr;
	}

	/**
	 * 判断网络
	 */
	public static boolean isNetWorkConneted(Context cx) {
		// True only when there is an active network that is connected or connecting and also
		// reports itself available. A null context, missing service or any other exception yields
		// false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) cx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnectedOrConnecting()) {
					// A connecting network also passes the check above, so true does not guarantee
					// that a request will go through immediately.
					if (info.isAvailable()) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception ex) {
			// Any exception, such as a null context or a denied permission, is reported as no
			// network instead of being thrown.
			return false;
		}
	}

	/**
	 * Sends the caller's parameter text unchanged and returns the reply's "data" value as a
	 * string. For example, {"data":15} gives "15", while {"data":null} or a reply without "data"
	 * gives "0".
	 */
	public String getTTB(String param) {
		InputStream in = doRequest(
				HttpUrl.search_ptb_url,param);
		JSONObject jsonObject = null;
		String parseString = null;
		try {
			// unzip returns null on network or decode failure, in which case parseString stays
			// null; callers must tell null (no answer) apart from "0" (answer with no data).
			String ptbaString = unzip(in);
			if(ptbaString!=null) {
				jsonObject = new JSONObject(ptbaString);
				// isNull is true both for a missing key and for an explicit JSON null, so both
				// cases map to "0".
				if (jsonObject.isNull("data")) {
					parseString = "0";
				} else {
					parseString = jsonObject.getString("data");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseString;
	}

	/**
	 * Fetches one page of records for the user; the request keys are d, c and pagecode. The result
	 * is null when there is no reply or the reply is not JSON, and otherwise a PayRecordsResult
	 * filled by parseJson.
	 */
	public PayRecordsResult searchPtbOrder(String uid, String username,int pagecode) {
		PayRecordsResult mPayRecordsResult =null;
		try {

			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("d", uid);
			mJsonObject.put("c", username);
			mJsonObject.put("pagecode", pagecode);

			// The whole pipeline runs in one expression: any null from doRequest becomes null from
			// unzip and takes the else branch.
			String ptbTest = unzip(doRequest(HttpUrl.ptb_record_url, mJsonObject.toString()));
			if (ptbTest != null) {
				JSONObject jsonObject = new JSONObject(ptbTest);
				mPayRecordsResult = new PayRecordsResult();
				mPayRecordsResult.parseJson(jsonObject);

			} else {
				mPayRecordsResult = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPayRecordsResult;
	}
	/**
	 * Same request shape and null-on-failure rule as searchPtbOrder; only the endpoint differs.
	 */
	public PayRecordsResult getGamePayRecords(String uid, String username,int pagecode) {
		PayRecordsResult mPayRecordsResult =null;
		try {

			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("d", uid);
			mJsonObject.put("c", username);
			mJsonObject.put("pagecode", pagecode);

			String ptbTest = unzip(doRequest(HttpUrl.ptb_gameRecord_url, mJsonObject.toString()));
			if (ptbTest != null) {
				JSONObject jsonObject = new JSONObject(ptbTest);
				mPayRecordsResult = new PayRecordsResult();
				mPayRecordsResult.parseJson(jsonObject);

			} else {
				mPayRecordsResult = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPayRecordsResult;
	}


	/**
	 * Sends the six arguments under their own letter keys and returns a ResultCode filled by
	 * parseAlipayJson, or null on no reply or non-JSON text.
	 */
	public ResultCode alipayServer(String z, double b, String c, String x,
								   String h, String k) {

		ResultCode aliPayResponse =null;
		try {

			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("z", z);
			// b is stored as a JSON number. Android's JSONObject writes a whole double without a
			// fraction, so 6.0 is sent as 6 and 6.5 as 6.5.
			mJsonObject.put("b", b);
			mJsonObject.put("c", c);
			mJsonObject.put("x", x);
			mJsonObject.put("h", h);
			mJsonObject.put("k", k);

			// The payment reply goes through the same gzip and Encrypt.decode path as every other
			// call using unzip.
			String aliTest = unzip(doRequest(HttpUrl.alipay_url, mJsonObject.toString()));
			if (aliTest != null) {
				JSONObject jsonObject = new JSONObject(aliTest);
				aliPayResponse = new ResultCode();
				aliPayResponse.parseAlipayJson(jsonObject);

			} else {
				aliPayResponse = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aliPayResponse;
	}
	/**
	 * Like alipayServer but with the fixed "os" value and the extra j and pr keys, sent to the VIP
	 * endpoint. It returns null on failure.
	 */
	public ResultCode alipayVip(String z, double b, String c, String k,
								   String x, String j, String h, String pr) {
		ResultCode aliPayResponse =null;
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("z", z);
			mJsonObject.put("b", b);
			mJsonObject.put("c", c);
			mJsonObject.put("os", "an");//操作系统
			mJsonObject.put("h", h);//缓存key
			mJsonObject.put("x", x);//游戏id
			mJsonObject.put("j", j);//android_pay_type
			mJsonObject.put("k", k);//应用id
			mJsonObject.put("pr", pr);//vip类型

			String aliTest = unzip(doRequest(HttpUrl.aliViPpay_url, mJsonObject.toString()));
			if (aliTest != null) {
				JSONObject jsonObject = new JSONObject(aliTest);
				aliPayResponse = new ResultCode();
				aliPayResponse.parseAlipayJson(jsonObject);

			} else {
				aliPayResponse = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aliPayResponse;
	}

	//聚宅
	public ResultCode chargeJZ(String z, double b, String c, String f,String x, String h, String j, String k,String l,String y,String fcallbackurl,String tt) {
		// The twelve arguments map mostly to keys of the same name, but tt is sent under "n". It
		// returns a ResultCode parsed with parseAlipayJson, or null on no reply or non-JSON text.
		ResultCode aliPayResponse =null;
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("z", z);
			mJsonObject.put("b", b);
			mJsonObject.put("c", c);
			mJsonObject.put("f", f);//游戏ptb系数

			mJsonObject.put("x", x);
			mJsonObject.put("y", y);

			mJsonObject.put("h", h);
			mJsonObject.put("j", j);
			mJsonObject.put("k", k);
			mJsonObject.put("l", l);
			// chargeJZDeal sends its own tt under "tt"; the key differs between the two calls.
			mJsonObject.put("n", tt);

			// The callback URL is sent as a plain field inside the encoded body, not as part of
			// the request URL.
			mJsonObject.put("fcallbackurl", fcallbackurl);

			String aliTest = unzip(doRequest(HttpUrl.JZpay_url, mJsonObject.toString()));
			if (aliTest != null) {
				JSONObject jsonObject = new JSONObject(aliTest);
				aliPayResponse = new ResultCode();
				aliPayResponse.parseAlipayJson(jsonObject);

			} else {
				aliPayResponse = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aliPayResponse;
	}

	//微信
	public ResultCode weChatServer(String z, double b, String c, String e,
								   String k, String l) {
		// The reply is parsed with parseWXJson rather than parseAlipayJson. The result is null on
		// no reply or non-JSON text.
		ResultCode wxPayResponse =null;
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("z", z);
			mJsonObject.put("b", b);
			mJsonObject.put("c", c);
			mJsonObject.put("e", e);
			// put replaces an existing key, so the payload holds a single "e" entry.
			mJsonObject.put("e", e);
			mJsonObject.put("k", k);
			mJsonObject.put("l", l);

			String wxTest = unzip(doRequest(HttpUrl.wxpay_url, mJsonObject.toString()));
			if (wxTest != null) {
				JSONObject jsonObject = new JSONObject(wxTest);
				wxPayResponse = new ResultCode();
				wxPayResponse.parseWXJson(jsonObject);

			} else {
				wxPayResponse = null;
			}
		} catch (JSONException e1) {
			LogUtils.e("微信支付数据jiexi异常");
			e1.printStackTrace();
		}
		return wxPayResponse;
	}
	/**
	 * Same fields as alipayVip but sent to the WeChat VIP endpoint and parsed with parseWXJson; it
	 * returns null on failure.
	 */
	public ResultCode wechatVip(String z, double b, String c, String k, String x, String j, String h, String pr) {
		ResultCode wxPayResponse =null;
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("z", z);
			mJsonObject.put("b", b);
			mJsonObject.put("c", c);
			mJsonObject.put("os", "an");//操作系统
			mJsonObject.put("h", h);//缓存key
			mJsonObject.put("x", x);//游戏id
			mJsonObject.put("j", j);//android_pay_type
			mJsonObject.put("k", k);//应用id
			mJsonObject.put("pr", pr);//vip类型
			LogUtils.e("微信充值VIP请求参数h:"+h+"-b:"+b+"-c:"+c+"-j:"+j+"-K:"+k+"username="+c);
			String wxTest = unzip(doRequest(HttpUrl.wxvippay_url, mJsonObject.toString()));
			if (wxTest != null) {
				JSONObject jsonObject = new JSONObject(wxTest);
				wxPayResponse = new ResultCode();
				wxPayResponse.parseWXJson(jsonObject);

			} else {
				wxPayResponse = null;
			}
		} catch (JSONException e) {
			LogUtils.e("微信支付数据解析异常");
			e.printStackTrace();
		}
		return wxPayResponse;
	}


	/**
	 * 获取商城赚取积分的任务
	 */
	public MallTaskResult getMallMakeScoreUrl(String uid) {
		// Starts from an empty MallTaskResult so callers never get null; the empty object is what
		// they see after any failure.
		MallTaskResult mMallTaskResult = new MallTaskResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("uid", uid);
			mJsonObject.put("appid",MyApplication.appId);
			// The appid comes from MyApplication.appId at call time, while uid comes from the
			// argument.
			String taTest = unzip(doRequest(HttpUrl.get_make_score__url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				// The text is parsed into a JSONObject first, so non-JSON replies throw
				// JSONException and leave the empty result. Gson then maps the re-serialized text
				// onto the fields of MallTaskResult.
				mMallTaskResult = gson.fromJson(jsonObject.toString(), MallTaskResult.class);
			}
			return mMallTaskResult;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mMallTaskResult;
	}
	/**
	 * The user id is read from MyApplication.id instead of a parameter, so the user must already
	 * be set there before this runs.
	 */
	public ResultCode mallgetTaskUrl(String tId) {
		ResultCode response = new ResultCode();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("uid", MyApplication.id);
			mJsonObject.put("tid", tId);
			mJsonObject.put("appid",MyApplication.appId);
			String tasTest = unzip(doRequest(HttpUrl.mall_gettask_url, mJsonObject.toString()));
			if (tasTest != null) {
				JSONObject jsonObject = new JSONObject(tasTest);
				// A fresh ResultCode replaces the default before parseGetMallJson, so a parsed
				// reply never mixes with earlier state. Without a reply, the empty default is
				// returned.
				response = new ResultCode();
				response.parseGetMallJson(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * 获取游戏商城奖品列表
	 */
	public MallExchangeResult getMallListUrl(String type,int pageCode) {
		// Lists prizes of one type, page by page; the result is empty, not null, after any
		// failure.
		MallExchangeResult mMallExchangeResult = new MallExchangeResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("type", type);
			mJsonObject.put("pagecode", pageCode);
			String taTest = unzip(doRequest(HttpUrl.get_mall_list_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mMallExchangeResult = gson.fromJson(jsonObject.toString(), MallExchangeResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mMallExchangeResult;
	}
	/**
	 * 兑换奖品接口
	 */
	public ABCResult getExchageGiftUrl(String giftId, String uid) {
		// Exchange request for one gift. The reply is mapped onto ABCResult by Gson, and the empty
		// object is returned when there is no usable reply.
		ABCResult mABCResult = new ABCResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("gid", giftId);
			mJsonObject.put("uid", uid);
			String taTest = unzip(doRequest(HttpUrl.get_mall_dogift_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mABCResult = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mABCResult;
	}


	/**
	 * 获取游戏评论列表
	 */
	public CommentsResult getCommentUrl(String gameId) {
		// The comment list is read with dorequest, not unzip, so this endpoint's reply is treated
		// as plain JSON with no gzip or decode step.
		CommentsResult mCommentsResult = new CommentsResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("gid", gameId);
			mJsonObject.put("uid",MyApplication.id);
			mJsonObject.put("appid",MyApplication.appId);//appid
			mJsonObject.put("username",MyApplication.username);//username
			// doRequest still compresses and encodes the request body as usual; only the reply
			// skips that handling.
			String taTest = dorequest(doRequest(HttpUrl.get_gamedetailcomments_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCommentsResult = gson.fromJson(jsonObject.toString(), CommentsResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCommentsResult;
	}

	/**
	 * 根据游戏id和评论id获取游戏评论列表
	 */
	public CommentsResult getSecondCommentUrl(String gameId,String commentId) {
		// Same as getCommentUrl with the extra comments_id key; the reply is likewise read as
		// plain JSON through dorequest.
		CommentsResult mCommentsResult = new CommentsResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("gid", gameId);
			mJsonObject.put("comments_id", commentId);
			mJsonObject.put("uid",MyApplication.id);
			mJsonObject.put("appid",MyApplication.appId);//appid
			mJsonObject.put("username", MyApplication.username);//username
			String taTest = dorequest(doRequest(HttpUrl.get_Segamedetailcomments_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCommentsResult = gson.fromJson(jsonObject.toString(), CommentsResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCommentsResult;
	}
	/**
	 * 点赞某个游戏详情下的某条评论
	 */
	public WriteCommentResult likeCommentUrl(String gameId,String commentId) {
		// Unlike the two comment-list calls, the reply here goes through unzip, so it must be
		// gzip-compressed and encoded.
		WriteCommentResult mWriteCommentResult = new WriteCommentResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("gid", gameId);
			mJsonObject.put("comments_id",commentId);
			mJsonObject.put("uid", MyApplication.id);
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("username", MyApplication.username);
			String taTest = unzip(doRequest(HttpUrl.get_likegamedetailcomments_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mWriteCommentResult = gson.fromJson(jsonObject.toString(), WriteCommentResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mWriteCommentResult;
	}

	/**
	 * 写评论
	 */
	public WriteCommentResult sendCommentUrl(String gameId,String commentId,String content) {
		WriteCommentResult mWriteCommentResult = new WriteCommentResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("gid", gameId);
			// The commentId argument is sent under "pid"; any value the server accepts there is
			// passed through unchanged.
			mJsonObject.put("pid",commentId);
			mJsonObject.put("content",content);
			mJsonObject.put("uid", MyApplication.id);
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("username", MyApplication.username);
			String taTest = unzip(doRequest(HttpUrl.send_gamedetailcomments_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mWriteCommentResult = gson.fromJson(jsonObject.toString(), WriteCommentResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mWriteCommentResult;
	}
	/**
	 * 获取游戏商城用户积分
	 */
	public ABCResult getScoreUrl(String uid) {
		// Returns the mall points reply mapped to ABCResult, or an empty ABCResult after any
		// failure.
		ABCResult mABCResult = new ABCResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("uid", uid);
			String taTest = unzip(doRequest(HttpUrl.get_mall_score_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mABCResult = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mABCResult;
	}
	/**
	 * 获取游戏商城用户金币
	 */
	public GoldCoinResult getCoinUrl() {
		// Takes no arguments; the uid and username come from MyApplication, which must hold the
		// logged-in user before the call.
		GoldCoinResult mGoldCoinResult = new GoldCoinResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("uid",MyApplication.id);
			mJsonObject.put("username",MyApplication.username);
			String taTest = unzip(doRequest(HttpUrl.get_mall_coin_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mGoldCoinResult = gson.fromJson(jsonObject.toString(), GoldCoinResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGoldCoinResult;
	}
	/**
	 * 兑换金币
	 */
	public ABCResult getexchangeCoinUrl(String integral,String money,String count) {
		ABCResult mABCResult = new ABCResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("uid",MyApplication.id);
			mJsonObject.put("username",MyApplication.username);
			// The three arguments are renamed on the wire: integral goes under "number", money
			// under "djq" and count under "gid".
			mJsonObject.put("number",integral);
			mJsonObject.put("djq",money);
			mJsonObject.put("gid",count);
			String taTest = unzip(doRequest(HttpUrl.get_exchange_coin_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mABCResult = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mABCResult;
	}
	/**
	 * 填写收货地址
	 */
	public ABCResult putAddressUrl(String uid,String lid,String realname,String tel,String address) {
		// Sends the delivery details for the given lid; as with the other mall calls, failures
		// return an empty ABCResult.
		ABCResult mABCResult = new ABCResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("uid",uid);
			mJsonObject.put("lid",lid);
			mJsonObject.put("realname",realname);
			mJsonObject.put("tel",tel);
			mJsonObject.put("address",address);

			String taTest = unzip(doRequest(HttpUrl.put_address__url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mABCResult = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mABCResult;
	}
	/**
	 * 签到
	 */
	public ABCResult getSignUrl(String uid) {
		// Sign-in request for uid; the reply is mapped with Gson, or the empty default is
		// returned.
		ABCResult mABCResult = new ABCResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid",MyApplication.appId);
			mJsonObject.put("uid", uid);
			String taTest = unzip(doRequest(HttpUrl.get_mall_sign__url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mABCResult = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mABCResult;
	}
	/**
	 * 登录
	 */
	public RealLoginResult requestLoginUrl(String username, String password,String cpsId) {
		// The request also carries MyApplication.imei. The result is an empty RealLoginResult when
		// there is no reply or the reply is not JSON.
		RealLoginResult mRealLoginResult = new RealLoginResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("username", username);
			mJsonObject.put("password", password);
			mJsonObject.put("cpsId",cpsId);
			mJsonObject.put("imei",MyApplication.imei);

			String taTest = unzip(doRequest(HttpUrl.login_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mRealLoginResult = gson.fromJson(jsonObject.toString(), RealLoginResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRealLoginResult;
	}
	/**
	 * The account name goes under "user_login", not "username". Failures give an empty
	 * RegisterResult.
	 */
	public RegisterResult requestNormalRegisterUrl(String user_login,String password,String cpsId) {
		RegisterResult mRegisterResult = new RegisterResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("user_login", user_login);
			mJsonObject.put("password", password);
			mJsonObject.put("cpsId",cpsId);
			mJsonObject.put("imei",MyApplication.imei);

			String taTest = unzip(doRequest(HttpUrl.normal_register_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mRegisterResult = gson.fromJson(jsonObject.toString(), RegisterResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRegisterResult;
	}
	/**
	 * Sends the phone, code and both password fields; unlike the registration calls it adds no
	 * imei. Failures give an empty YzmResult.
	 */
	public YzmResult requestForgetPwdUrl(String phone,String yzm ,String password,String repassword,String cpsId) {
		YzmResult mYzmResult = new YzmResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("phone", phone);
			mJsonObject.put("password", password);
			mJsonObject.put("repassword", repassword);
			mJsonObject.put("yzm", yzm);
			mJsonObject.put("cpsId",cpsId);

			String taTest = unzip(doRequest(HttpUrl.forgetpwd_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mYzmResult = gson.fromJson(jsonObject.toString(), YzmResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mYzmResult;
	}

	/**
	 * Phone registration reply, mapped to YzmResult like the password-reset call; it includes imei
	 * the same way the other registration does.
	 */
	public YzmResult requestPhoneResgisterUrl(String phone,String yzm ,String password,String cpsId) {
		YzmResult mRegisterResult = new YzmResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("phone", phone);
			mJsonObject.put("password", password);
			mJsonObject.put("yzm", yzm);
			mJsonObject.put("cpsId",cpsId);
			mJsonObject.put("imei",MyApplication.imei);

			String taTest = unzip(doRequest(HttpUrl.phone_register_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mRegisterResult = gson.fromJson(jsonObject.toString(), YzmResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRegisterResult;
	}
	/**
	 * 获取礼包码
	 * @param cid
	 * @param uid
	 */
	public GiftCode getCodeUrl(String cid,String uid){
		// Requests a code for cid on behalf of uid; the empty GiftCode is returned when there is
		// no usable reply.
		GiftCode mGiftCode = new GiftCode();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("cid", cid);
			mJsonObject.put("uid", uid);

			String taTest = unzip(doRequest(HttpUrl.getCode, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mGiftCode = gson.fromJson(jsonObject.toString(), GiftCode.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGiftCode;
	}
	/**
	 * Sends uid, phone and code; the result is the Gson-mapped BindResult or an empty one.
	 */
	public BindResult getBindingUrl(String uid,String phone, String yzm) {
		BindResult mBindResult = new BindResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("uid", uid);
			mJsonObject.put("phone", phone);
			mJsonObject.put("yzm", yzm);

			String taTest = unzip(doRequest(HttpUrl.getBinding, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mBindResult = gson.fromJson(jsonObject.toString(), BindResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBindResult;
	}

	/**
	 * Only the uid is sent, with no appid, unlike most calls in this class.
	 */
	public CheckResult getAuthentication(String uid) {
		CheckResult mCheckResult = new CheckResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("uid", uid);

			String taTest = unzip(doRequest(HttpUrl.getAuthentication, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCheckResult = gson.fromJson(jsonObject.toString(), CheckResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCheckResult;
	}

	/**
	 * The three arguments are sent under keys i, id and r and nothing else is added. Failures give
	 * an empty CheckResult.
	 */
	public CheckResult setAuthentication(String i, String id,String r) {
		CheckResult mCheckResult = new CheckResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("i", i);
			mJsonObject.put("id", id);
			mJsonObject.put("r", r);

			String taTest = unzip(doRequest(HttpUrl.setAuthentication, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCheckResult = gson.fromJson(jsonObject.toString(), CheckResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCheckResult;
	}




	public YzmResult getChangeNameUrl(String phone, String username) {
		YzmResult mYzmResult = new YzmResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			// The phone argument is sent under "uid", and the server receives it as the user id.
			mJsonObject.put("uid", phone);
			mJsonObject.put("name", username);

			String taTest = unzip(doRequest(HttpUrl.get_changename_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mYzmResult = gson.fromJson(jsonObject.toString(), YzmResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mYzmResult;
	}

	/**
	 * As in getChangeNameUrl, the phone argument is sent as "uid". The reply maps to VIPResult, or
	 * an empty one after failure.
	 */
	public VIPResult getCheckIsVip(String phone, String username) {
		VIPResult mCheckResult = new VIPResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("uid", phone);
			mJsonObject.put("username", username);

			String taTest = unzip(doRequest(HttpUrl.get_checkIsVip_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCheckResult = gson.fromJson(jsonObject.toString(), VIPResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCheckResult;
	}
	/**
	 * Old and new passwords go under "oldPass" and "newPass", with the phone argument again as
	 * "uid".
	 */
	public YzmResult setPassUrl(String password, String newpassword,String phone) {
		YzmResult mYzmResult = new YzmResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("appid", MyApplication.appId);
			mJsonObject.put("uid", phone);
			mJsonObject.put("oldPass", password);
			mJsonObject.put("newPass", newpassword);

			String taTest = unzip(doRequest(HttpUrl.set_pass_url, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mYzmResult = gson.fromJson(jsonObject.toString(), YzmResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mYzmResult;
	}


	/**
	 * user_tourist
	 *
	 * @param paramString 请求参数
	 */
	public ResultCode visitorLogin(String paramString) {
		// The caller supplies the complete request text; it is sent unchanged apart from
		// doRequest's encoding and gzip.
		InputStream in = doRequest(
				HttpUrl.URL_USER_TOURIST, paramString);
		JSONObject jsonObject;
		ResultCode response = new ResultCode();
		try {
			String loginString = unzip(in); //登录
			if(loginString!=null) {
				jsonObject = new JSONObject(loginString);
				// parseLoginJson fills the ResultCode created above. With no reply, that
				// ResultCode is returned still empty rather than null.
				response.parseLoginJson(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * 微信登录
	 * @param paramString
	 */
	public WXLoginResult WeixinLogin(String paramString) {
		// Also sends caller-built request text as is; the reply is mapped by Gson onto
		// WXLoginResult, or left empty.
		WXLoginResult mWXLoginResult = new WXLoginResult();
		JSONObject jsonObject;
		try {
			String loginString = unzip(doRequest(HttpUrl.URL_WEICHAT_LOGIN, paramString));
			if (loginString != null) {
				jsonObject = new JSONObject(loginString);
				Gson gson = new Gson();
				mWXLoginResult = gson.fromJson(jsonObject.toString(), WXLoginResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mWXLoginResult;
	}

	/**
	 * Uses MyApplication.id as the only field, so the user must be known before calling.
	 */
	public CheckBindResult getcheckBindingUrl(){
		CheckBindResult mCheckBindResult = new CheckBindResult();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("uid", MyApplication.id);

			String taTest = unzip(doRequest(HttpUrl.getcheckBinding, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCheckBindResult = gson.fromJson(jsonObject.toString(), CheckBindResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCheckBindResult;
	}

	/**
	 * The num argument is sent as "yzm" together with MyApplication.id; failures give an empty
	 * CancelBind.
	 */
	public CancelBind getcancelBindingUrl(String num){
		CancelBind mCancelBind = new CancelBind();
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("uid", MyApplication.id);
			mJsonObject.put("yzm", num);

			String taTest = unzip(doRequest(HttpUrl.getchangeBinding, mJsonObject.toString()));
			if (taTest != null) {
				JSONObject jsonObject = new JSONObject(taTest);
				Gson gson = new Gson();
				mCancelBind = gson.fromJson(jsonObject.toString(), CancelBind.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCancelBind;
	}





	//聚宅
	public ResultCode chargeJZDeal(String z, String b, String c, String x, String k, String l, String y ,String tt) {
		// Unlike chargeJZ, every value here including b is a String, and no callback URL is sent.
		// The result is null on no reply or non-JSON text.
		ResultCode aliPayResponse =null;
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("z", z);
			mJsonObject.put("b", b);
			mJsonObject.put("c", c);

			mJsonObject.put("x", x);
			mJsonObject.put("k", k);
			mJsonObject.put("l", l);
			mJsonObject.put("y", y);
			// tt goes under its own name here, while chargeJZ sends its tt under "n".
			mJsonObject.put("tt", tt);

			String aliTest = unzip(doRequest(HttpUrl.DEAL_JZPAY, mJsonObject.toString()));
			if (aliTest != null) {
				JSONObject jsonObject = new JSONObject(aliTest);
				aliPayResponse = new ResultCode();
				aliPayResponse.parseAlipayJson(jsonObject);

			} else {
				aliPayResponse = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aliPayResponse;
	}

	/**
	 * Asynchronous multipart post of a listing with its image files. The outcome is delivered
	 * through dealSellCallback on Retrofit's callback thread.
	 */
	public void dealSell(String uid, String password, String amount, String appid, String gameid, String title, String description,
						 String accounts,String contactInformation, String contact, String contactNumber, File[] files,  final dealSellCallback callback){
		// One part per file, in array order; an empty files array sends the form with no image
		// parts.
		MultipartBody.Part[] body = new MultipartBody.Part[files.length];
		int i=0;
		for (File file: files) {
			RequestBody requestFile = RequestBody.create(
					MediaType.parse("multipart/form-data"),
					file
			);
			// Each image uses the same "personal_image[]" field name, so the parts arrive as one
			// repeated field.
			body[i] = MultipartBody.Part.createFormData("personal_image[]", file.getName(), requestFile);
			i++;
		}

		// The literal "6" fills the argument slot between contact and contactNumber on every call.
		Call<String> call = API.Retrofit().dealSell(uid, password, amount, appid, gameid, title, description, accounts,contactInformation,contact,"6",contactNumber, body);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String content = response.body();
				try {
					// success fires only when the reply is JSON holding keys "a", "b" and "c". A
					// missing key throws JSONException, which is printed, and then neither
					// callback runs.
					JSONObject jsobj = new JSONObject(content);
					ABCResult mABCResult = new ABCResult();
					mABCResult.setA(jsobj.getString("a"));
					mABCResult.setB(jsobj.getString("b"));
					mABCResult.setC(jsobj.getString("c"));
					callback.success(mABCResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LogUtils.d(t.toString());

				// Only transport failures reach here; a reply with an error status is handled by
				// onResponse above.
				callback.failure("请求失败");
			}
		});
	}

	/**
	 * Same as dealSell, plus update_ids passed to the API before the image parts, and sent to the
	 * modify endpoint.
	 */
	public void dealSellModify(String uid, String password, String amount, String appid, String gameid, String title, String description,
						 String accounts,String contactInformation, String contact, String contactNumber,String update_ids, File[] files,  final dealSellCallback callback){
		MultipartBody.Part[] body = new MultipartBody.Part[files.length];
		int i=0;
		for (File file: files) {
			RequestBody requestFile = RequestBody.create(
					MediaType.parse("multipart/form-data"),
					file
			);
			body[i] = MultipartBody.Part.createFormData("personal_image[]", file.getName(), requestFile);
			i++;
		}

		// The fixed "6" sits in the same slot as in dealSell; the argument order must match the
		// API method's declared order.
		Call<String> call = API.Retrofit().dealSellModify(uid, password, amount, appid, gameid, title, description, accounts,contactInformation,contact,"6",contactNumber,update_ids, body);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String content = response.body();
				try {
					JSONObject jsobj = new JSONObject(content);
					ABCResult mABCResult = new ABCResult();
					mABCResult.setA(jsobj.getString("a"));
					mABCResult.setB(jsobj.getString("b"));
					mABCResult.setC(jsobj.getString("c"));
					callback.success(mABCResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LogUtils.d(t.toString());

				callback.failure("请求失败");
			}
		});
	}


	/**
	 * Result of uploadPortrait: success gets the reply's "c" value, and failure gets a fixed
	 * message text.
	 */
	public interface headPortraitLoadCallback{
		void success(String str);

		void failure(String error);
	}
	/**
	 * Result of dealSell and dealSellModify: success gets an ABCResult built from the reply's a, b
	 * and c values.
	 */
	public interface dealSellCallback{
		void success(ABCResult c);

		void failure(String error);
	}
}
