/*
 * Receives the WeChat SDK callback for a login authorization and, on success, exchanges the
 * returned code for an access token and then a user profile, storing the results in static fields
 * of MyApplication. Network calls run on plain background threads, and each passes its raw
 * response in a Bundle to a Handler: accessTokenRun feeds handlerWX, whose handler builds the
 * user-info URL and starts downloadWeChatUserInfo, which feeds handlerWeChatUserInfo. The request
 * URLs sit in static fields that the workers read, so each must be built before its thread starts.
 * Cancel, denial and other results show a toast and close the activity.
 */
package com.eldenix.gamebox.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.WeChatUserInfo;
import com.eldenix.gamebox.domain.WeiXinInfo;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.network.NetworkManage;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Context mContext =this;
    private static final String TAG="WXEntryActivity";
    private  Handler handlerWX;
    private Thread thread;
    private IWXAPI api;
    private LinearLayout ll_back;
    /**
     * Token request URL filled by getCodeRequest and read by the token worker thread.
     */
    private static String codeRequest;

    //用户信息相关
    private JSONObject tokenJson;
    /**
     * User-info URL filled in the token handler and read by getUserWeChatData.
     */
    private static String userRequest;
    private Thread threadUserInfo=null;
    private Handler handlerWeChatUserInfo;//处理获取到的用户信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);
        // The IWXAPI decodes the launch intent and dispatches it to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "", false);
        api.handleIntent(getIntent(), this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fires the back click at once, so the activity finishes right after the launch intent has
        // been dispatched.
        ll_back.performClick();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the callback now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
            if(resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK://用户同意授权
                    final String code = ((SendAuth.Resp) resp).code;
                    LogUtils.e("第三方登录获取code="+code);
                    // The return value is not kept; the call matters for the static codeRequest it
                    // fills, which the worker thread reads.
                    getCodeRequest(code);
                    thread=new Thread(accessTokenRun);
                    thread.start();
                    // Assigns handlerWX, the target of the worker's sendMessage.
                    handlerWeChat();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                    showToast("发送取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                    showToast("发送被拒绝");
                    break;
                default:
                    showToast("发送返回");
                    break;
            }
        }else{
            return;
        }
    }

    //通过code拼接获取openid的请求地址
    public static String getCodeRequest(String code) {
    	// Substitutes the APPID, SECRET and CODE placeholders in turn, each value URL-encoded;
    	// String.replace swaps every occurrence of a placeholder.
    	codeRequest =HttpUrl.GET_CODE_REQUEST.replace("APPID",
                WXEntryActivity.urlEnodeUTF8(""));
		codeRequest = codeRequest.replace("SECRET",
				WXEntryActivity.urlEnodeUTF8(""));
		codeRequest = codeRequest.replace("CODE", WXEntryActivity.urlEnodeUTF8(code));
        return codeRequest;
    }

    //开启线程,获取微信token，openID等
    public Runnable accessTokenRun = new Runnable(){
        @Override
        public void run() {
            WXGetAccessToken();
        }
    };

    /**
     * 请求access_token及openid，并把结果发给handlerWX
     */
    private void WXGetAccessToken() {
        String token=null;
        try {
            // Blocking GET on the worker thread; any exception here or in sendMessage is only
            // printed, so no message is posted and the login flow stops.
            token= NetworkManage.getInstance().doGetHttpResponse(codeRequest);
            LogUtils.e("第三方登录url="+HttpUrl.GET_CODE_REQUEST);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("token", token);
            msg.setData(data);
            handlerWX.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理用户token
     */
    private void  handlerWeChat() {
        // The no-argument Handler binds to the looper of the thread running onResp, so
        // handleMessage runs there rather than on the worker.
        handlerWX=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String result=data.getString("token");
                try {
                    // A null or malformed body ends the flow here.
                    tokenJson=new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                WeiXinInfo weiXinInfo = new WeiXinInfo();
                // Keys are read in order and the first missing one skips the rest; for example a
                // reply lacking only unionid keeps access_token and openid, while one lacking
                // openid leaves it null and hits the return below.
                try {
                    weiXinInfo.access_token = tokenJson.getString("access_token");
                    weiXinInfo.openid = tokenJson.getString("openid");
                    weiXinInfo.expires_in = tokenJson.getInt("expires_in");
                    weiXinInfo.refresh_token = tokenJson.getString("refresh_token");
                    weiXinInfo.scope = tokenJson.getString("scope");
                    weiXinInfo.unionid = tokenJson.getString("unionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.e("weixininfo="+weiXinInfo.toString());
                if (weiXinInfo.access_token == null || weiXinInfo.openid == null)return;
                MyApplication.openid =weiXinInfo.openid;
                MyApplication.expires_in = weiXinInfo.expires_in;//凭证有效时间(秒)
                MyApplication.unionid = weiXinInfo.unionid;
                LogUtils.e("微信第三方登录openID="+weiXinInfo.openid);
                // Stored statically because the user-info worker reads userRequest, not an
                // argument.
                userRequest = getUserInfo(weiXinInfo.access_token, weiXinInfo.openid);
                WXGetUserInfo(userRequest);
            }
        };
    }

    //开启用户信息线程
    private void WXGetUserInfo(String url) {
        // The handler is created before the thread starts, so handlerWeChatUserInfo is set when
        // the worker posts its result.
        handlerUserInfo();
        this.threadUserInfo = new Thread(downloadWeChatUserInfo);
        this.threadUserInfo.start();
    }

    public Runnable downloadWeChatUserInfo = new Runnable(){

        @Override
        public void run() {
            getUserWeChatData();
        }
    };

    private void handlerUserInfo() {
        handlerWeChatUserInfo = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String userData = data.getString("user");
                Gson gson = new Gson();
                // Gson returns null for null or empty input, which the next check treats as
                // failure; a malformed body throws instead.
                WeChatUserInfo userInfo = gson.fromJson(userData, WeChatUserInfo.class);
                if(userInfo == null) return;
                LogUtils.e("微信第三方登录nickname=" + userInfo.nickname);
                MyApplication.username = userInfo.nickname;
                MyApplication.headimgurl = userInfo.headimgurl;
                // Login results are published only through these static fields, and finishing here
                // is the success exit.
                MyApplication.loginType = "weixin";
                finish();
            }
        };

    }

    /**
     * 获取用户信息
     */
    private void getUserWeChatData() {
        String userData = null;
        try {
            // Same pattern as WXGetAccessToken: a failure is only printed and no message reaches
            // the handler.
            userData = NetworkManage.getInstance().doGetHttpResponse(userRequest);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("user", userData);
            msg.setData(data);
            handlerWeChatUserInfo.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接获取用户信息的请求地址
     * @param access_token
     * @param openid
     * @return
     */
    public static String getUserInfo(String access_token, String openid) {
        // Fills the ACCESS_TOKEN and OPENID placeholders with encoded values; for example an
        // openid "a b" becomes "a+b".
        return HttpUrl.GET_USER_INFO
                .replace("ACCESS_TOKEN",
                        WXEntryActivity.urlEnodeUTF8(access_token))
                .replace("OPENID", WXEntryActivity.urlEnodeUTF8(openid));
    }

    public static String urlEnodeUTF8(String str) {
        try {
            // A null argument throws inside encode, is caught, and null is returned unchanged.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private void showToast(String tip){
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
        // Every non-success outcome closes the activity after the toast.
        finish();
    }

}
