/*
 * Shows the login screen and signs the user in by one of three routes. Account and password are
 * checked on the device and then sent to the server from a background task. A WeChat authorization
 * request is sent, and its login is started from onResume. A QQ authorization passes a token, a
 * unionid lookup and a profile fetch into the same third-party login task. A successful login
 * copies the user's id, name and role into static fields of MyApplication, which the third-party
 * task also reads its request values from. A drop-down popup built from UserLoginInfoDao lets a
 * saved account be picked or deleted.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.db.UserLoginInfoDao;
import com.eldenix.gamebox.domain.BoxUserInfo;
import com.eldenix.gamebox.domain.RealLoginResult;
import com.eldenix.gamebox.domain.WXLoginResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.network.NetworkManage;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.DialogUtil;
import com.eldenix.gamebox.util.DimensionUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.RegisterDialogUtil;
import com.eldenix.gamebox.util.Util;
import com.eldenix.gamebox.view.WancmsDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between click handlers, SDK callbacks and background tasks, so they carry
 * state from one step of a login to the next.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private Button btn_login, btn_register, btn_forget;
    private EditText et_username, et_password;
    private ImageView iv_login_qq, iv_login_wechat, iv_login_visitor;
    private Tencent mTencent;
    private IWXAPI api;
    private String password;
    private String username;
    /**
     * Matches any single CJK unified ideograph; one find() hit anywhere in the username or
     * password rejects it.
     */
    private Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
    private ImageView back;
    private ImageView iv_pwdishow;
    /**
     * True while the password field shows plain text; flipped in the eye-icon branch of onClick.
     */
    private boolean is_pwdshow = false;
    private Context context;
    private Thread thread;
    private String access_token;
    private String unionid;
    private ImageView iv_userselect;
    private PwAdapter pw_adapter;
    /**
     * Saved accounts reloaded from the DAO each time the popup opens; PwAdapter and the item-click
     * listener both index into this list by row position.
     */
    private List<BoxUserInfo> userLoginInfos;
    private PopupWindow pw_select_user;
    private BoxUserInfo userInfo;
    private TextView textView;
    protected LayoutInflater inflater;
    /**
     * Read once in onCreate; userselect uses it to choose which screen dimension sizes the popup.
     */
    private boolean isPortrait;
    DialogUtil dialogUtil = new DialogUtil(this, "正在努力的加载...");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        APPUtil.settoolbar(getWindow(), this);
        // Used for both the popup list layout and the PwAdapter rows.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first, so the third-party login task starts with
        // no nickname or avatar whenever loginType holds the value the WeChat branch of onClick
        // sets.
        if (MyApplication.loginType == "weixin") {
            LogUtils.e("onresume");
            new WeixinLoginAsyTask(null, null, "weixin").execute();
        }
    }

    private void initView() {
        iv_pwdishow = (ImageView) findViewById(R.id.iv_pwdishow);
        iv_pwdishow.setOnClickListener(this);


        textView = findViewById(R.id.navigation_title);
        textView.setText("登陆");
        btn_forget = (Button) findViewById(R.id.btn_forget);
        btn_forget.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_pwd);
        back = findViewById(R.id.tv_back);
        back.setOnClickListener(this);
        iv_userselect = findViewById(R.id.iv_userselect);
        iv_userselect.setOnClickListener(this);

        iv_login_visitor = findViewById(R.id.iv_login_visitor);
        iv_login_visitor.setOnClickListener(this);
        iv_login_wechat = findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);
        iv_login_qq = findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwdishow:
                //是否显示密码

                if (iv_pwdishow != null) {
                    if (is_pwdshow) {
                        is_pwdshow = false;
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_close);
                        // Hiding characters needs TYPE_CLASS_TEXT combined with the password
                        // variation; changing the input type moves the cursor, so the next two
                        // lines put it back at the end of the text.
                        et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                        Editable etable = et_password.getText();
                        Selection.setSelection(etable, etable.length());
                    } else {
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_open);
                        is_pwdshow = true;
                        et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable etable = et_password.getText();
                        Selection.setSelection(etable, etable.length());
                    }
                }

                break;
            case R.id.btn_register:
                Intent intent = new Intent(context, RegisterActivity.class);
                // Request code 100 pairs with onActivityResult, which also finishes this screen
                // when registration returns result code 200.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_forget:
                Intent intent1 = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_back:
                finish();
                break;

            case R.id.iv_login_wechat:
                if (api == null) {
                    // Created on the first tap and reused after that.
                    api = WXAPIFactory.createWXAPI(this, "", true);
                }
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "请安装微信后再进行授权登录！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the request goes out so onResume, which runs when the user comes back
                // from WeChat, starts the login task; the same value is sent to the server under
                // key l.
                MyApplication.loginType = "weixin";
                api.registerApp("");
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for access to the user's profile, not only the
                // openid.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.iv_userselect:
                userselect(v);
                break;
            case R.id.iv_login_qq:
                if (!isQQClientAvailable(this)) {
                    Toast.makeText(this, "请安装qq后再进行授权登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new Tencent instance is made on each tap; the authorization result comes back
                // through onActivityResult, which passes it to listener.
                mTencent = Tencent.createInstance("", this);
                mTencent.login(this, "all", listener);
                break;
            case R.id.btn_login:
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length counts chars, so "abc12" (5) and any 13-char name fail and "player01" (8)
                // passes; "玩家1234" has a valid length but fails on the Chinese-character match.
                if (username.length() < 6 || username.length() > 12 ||
                        pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6 || password.length() > 12 ||
                        pat.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                // The request runs off the main thread, and onPostExecute runs on the UI thread,
                // which is where the Toasts, setResult and finish() calls can be made.
                new AsyncTask<Void, Void, RealLoginResult>() {

                    @Override
                    protected RealLoginResult doInBackground(Void... params) {
                        // Sends the entered credentials together with the agent id from APPUtil.
                        return GetDataImpl.getInstance(context).requestLoginUrl(username, password, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute(RealLoginResult loginResult) {
                        super.onPostExecute(loginResult);
                        // A null result means no usable response came back; the dialog has to be
                        // closed here because the dismiss step below is not reached.
                        if (loginResult == null) {
                            RegisterDialogUtil.dismissDialog();
                            Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (RegisterDialogUtil.isShowing()) {
                            try {
                                RegisterDialogUtil.dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A null status returns without any message, which leaves the user on this
                        // screen.
                        if (loginResult.getA() == null) {
                            return;
                        }
                        // Status "1" means success; any other value shows the server's message
                        // from getB().
                        if (loginResult.getA().equals("1")) {
                            //用户名和密码保存数据库中
                            if (!UserLoginInfoDao.getInstance(context).findUserLoginInfoByName(username)) {
                                //假如数据库中没有，新建
                                UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                            } else {
                                // An existing entry is deleted and saved again instead of updated,
                                // so the stored password is the one that just logged in.
                                UserLoginInfoDao.getInstance(context).deleteUserLoginByName(username);
                                UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                            }
                            Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
                            // getC() holds the user record; its nickname is stored as role and its
                            // avatar as headimgurl.
                            MyApplication.username = loginResult.getC().getUsername();
                            MyApplication.id = loginResult.getC().getId();
                            MyApplication.isLogined = true;
                            MyApplication.role = loginResult.getC().getNicename();
                            MyApplication.headimgurl = loginResult.getC().getAvatar();
                            // Persists the same values that were just placed in MyApplication.
                            Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role, MyApplication.headimgurl);
                            //关闭该activity
                            WancmsDialog.closeKeyboard();
                            // Result code 200 tells a caller that started this screen for a result
                            // that the login succeeded.
                            setResult(200);
                            finish();
                        } else {
                            Toast.makeText(context, loginResult.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
        }
    }

    /**
     * Walks every installed package looking for either QQ client name, ignoring case; returns
     * false if the list is null or neither name is present.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Receives the QQ authorization result and stores openid and access_token in MyApplication. It
     * starts the unionid lookup and gives the token and openid to mTencent. onActivityResult
     * builds UserInfo from mTencent's token right after passing the result here.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

            try {
                MyApplication.openid = ((JSONObject) o).getString("openid");
                MyApplication.access_token = ((JSONObject) o).getString("access_token");
                ((JSONObject) o).getInt("expires_in");
                if (MyApplication.access_token != null) {
                    // The unionid lookup is a blocking HTTP call, so it runs on its own thread,
                    // which is started and never joined.
                    thread = new Thread(unionidRun);//创建功能线程
                    //启动功能
                    thread.start();
                }
                LogUtils.e("qq第三方登录openid=" + MyApplication.openid);
                // If openid, access_token or expires_in is missing, JSONException ends the handler
                // at that step and everything after it, including these setters, is skipped.
                mTencent.setAccessToken(MyApplication.access_token, ((JSONObject) o).getString("expires_in"));
                mTencent.setOpenId(MyApplication.openid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "登录错误" + uiError.errorMessage, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "用户取消了登录", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Lets QQGetUnionid run on the thread started from listener.
     */
    public Runnable unionidRun = new Runnable() {

        @Override
        public void run() {
            QQGetUnionid();
        }
    };

    private void QQGetUnionid() {
        try {
            // Puts the URL-encoded access token in place of the ACCESSTOKEN marker in the endpoint
            // template.
            String GetUnionid_url = HttpUrl.GET_QQ_UNIONID.replace("ACCESSTOKEN",
                    urlEnodeUTF8(MyApplication.access_token));
            String json = NetworkManage.getInstance().doGetHttpResponse(
                    GetUnionid_url);
            // The reply comes wrapped as a JSONP call, so both wrapper pieces are removed before
            // parsing: callback( {"unionid":"u1"} ); becomes  {"unionid":"u1"} .
            json = json.replace("callback(", "");
            json = json.replace(");", "");
            LogUtils.e("callback=" + json);
            JSONObject dataobject = new JSONObject(json);
            // A missing unionid key is only logged. The outer catch covers network, null-response
            // and parse failures, so the method never throws.
            try {
                MyApplication.unionid = dataobject.getString("unionid");
                LogUtils.e("unionid=" + MyApplication.unionid);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the input unchanged if encoding throws; a null input makes URLEncoder.encode throw,
     * which is caught, so null comes back as null.
     */
    public static String urlEnodeUTF8(String str) {

        String result = str;
        try {

            result = URLEncoder.encode(str, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Toggles the saved-accounts popup. A tap while it is showing dismisses it. Otherwise the list
     * is reloaded, the popup is built on first use and reused afterwards, and it is shown below
     * the tapped icon.
     */
    private void userselect(View v) {
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            //初始化化数据
            if (userLoginInfos != null) {
                // The adapter reads userLoginInfos directly, so it uses whatever list the field
                // holds when it next redraws.
                userLoginInfos.clear();
            }
            userLoginInfos = UserLoginInfoDao.getInstance(this).getUserLoginInfo();
            // With no list from the DAO, no popup is shown.
            if (userLoginInfos == null) {
                return;
            }
            if (pw_adapter == null) {
                pw_adapter = new PwAdapter();
            }
            int width;
            if (HttpUrl.isDebug) {
                LogUtils.e("isPortrait:" + isPortrait);
            }
            // Portrait takes DimensionUtil's width minus 80dp and landscape takes its height minus
            // 50dp.
            if (isPortrait) {
                width = DimensionUtil.getWidth(context) - DimensionUtil.dip2px(context, 80);

            } else {
                width = DimensionUtil.getHeight(context) - DimensionUtil.dip2px(context, 50);
            }
            if (pw_select_user == null) {
                View inflate = inflater.inflate(R.layout.wancms_pw_list, null);
                ListView lv_pw = (ListView) inflate.findViewById(R.id.lv_pw);
                lv_pw.setCacheColorHint(Color.TRANSPARENT);
                lv_pw.setAdapter(pw_adapter);
                lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pw_select_user.dismiss();
                        // position indexes the list as loaded when the popup was last opened.
                        userInfo = userLoginInfos.get(position);
                        et_username.setText(userInfo.username);
                        et_password.setText(userInfo.password);
                        et_username.setEnabled(true);
                    }
                });
                pw_select_user = new PopupWindow(inflate, width,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw_select_user.setContentView(inflate);
            } else {
                // The existing popup keeps the width it was created with; only its rows are
                // refreshed.
                pw_adapter.notifyDataSetChanged();

            }

            // An x offset of -width + 34dp shifts the popup left so that its right edge sits 34dp
            // past the icon's left edge; with a width of 1000px and 34dp = 102px, x = -898.
            pw_select_user.showAsDropDown(v,
                    -width + DimensionUtil.dip2px(context, 34),
                    0);
        }
    }

    /**
     * 注册回传参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 200) {
                LogUtils.e("dsdsfffggggg");
                finish();
            }
        }
        LogUtils.e("登陆获取结果");
        // QQ's authorization screen returns here. The data goes to listener first so mTencent
        // holds the token before UserInfo is built. The profile's nickname and figureurl_qq_2
        // avatar then start the third-party login task with type qq.
        if (requestCode == Constants.REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            Tencent.handleResultData(data, listener);

            UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    JSONObject response = (JSONObject) o;
                    try {
                        new WeixinLoginAsyTask(response.getString("nickname"), response.getString("figureurl_qq_2"), "qq").execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    LogUtils.e("获取qq用户数据错误");
                }

                @Override
                public void onCancel() {
                    LogUtils.e("用户取消获取qq用户数据");
                }
            });

        }
    }

    /**
     * Sends a third-party login to the server. The request body is a JSON object with
     * single-letter keys filled from MyApplication. When the reply's status is "1", the user is
     * marked logged in and the screen closes.
     */
    private class WeixinLoginAsyTask extends AsyncTask<Void, Void, WXLoginResult> {

        private JSONObject jsonstr;
        private String nickname;
        private String headimgurl;
        private String loginType = "qq";

        public WeixinLoginAsyTask(String nickname, String headimgurl, String type) {
            this.nickname = nickname;
            this.headimgurl = headimgurl;
            this.loginType = type;
        }

        @Override
        protected WXLoginResult doInBackground(Void... params) {
            // Each execution builds its own body; an AsyncTask can execute only once, so every
            // login attempt creates a new task.
            jsonstr = new JSONObject();
            // Without an openid the body stays an empty object and is still sent.
            if (MyApplication.openid != null) {
                try {
                    jsonstr.put("g", MyApplication.openid);
                    jsonstr.put("h", MyApplication.access_token);
                    jsonstr.put("m", MyApplication.unionid);
                    jsonstr.put("i", String.valueOf(MyApplication.expires_in));
                    jsonstr.put("j", MyApplication.username);
                    jsonstr.put("k", MyApplication.headimgurl);
                    jsonstr.put("l", MyApplication.loginType);

                    jsonstr.put("c", "2");
                    jsonstr.put("d", MyApplication.gameId);
                    jsonstr.put("e", "");
                    jsonstr.put("f", APPUtil.getAgentId(context));
                    jsonstr.put("x", MyApplication.appId);
                    LogUtils.e("第三方登录参数" + "m==" + MyApplication.unionid);
                } catch (JSONException e) {
                    LogUtils.e("第三方登录参数异常");
                }
            } else {
                LogUtils.e("openid=null");
            }
            // The request goes out even when openid was null or a put failed partway through.
            return GetDataImpl.getInstance(LoginActivity.this).WeixinLogin(jsonstr.toString());
        }

        @Override
        protected void onPostExecute(WXLoginResult wxLoginResult) {
            super.onPostExecute(wxLoginResult);
            // A null result ends the task with no message to the user.
            if (wxLoginResult != null) {
                if ("1".equals(wxLoginResult.getZ())) {
                    Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                    MyApplication.isLogined = true;
                    // Unlike the account login, this path calls neither Util.saveLogin nor sets
                    // headimgurl.
                    MyApplication.id = wxLoginResult.getUu();
                    MyApplication.role = wxLoginResult.getR();
                    MyApplication.username = wxLoginResult.getB();
                    finish();

                } else {
                    Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Backs the popup list; each row shows a saved username and a delete button.
     */
    private class PwAdapter extends BaseAdapter {
        private ImageView iv_delete;

        @Override
        public int getCount() {
            // userLoginInfos is set before this adapter exists, because userselect creates it only
            // after a non-null list has loaded.
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wancms_pw_list_item, null);
            }
            TextView tv_username = convertView.findViewById(R.id.tv_username);
            // A new listener is attached on every getView call, so the button on a reused row
            // deletes the position that row now shows.
            iv_delete = convertView.findViewById(R.id.ib_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String oldname = et_username.getText().toString().trim();
                    String savedName = userLoginInfos.get(position).username;
                    // If the deleted account is the one typed in, both fields are cleared so its
                    // password does not stay filled in.
                    if (oldname.equals(savedName)) {
                        et_username.setText("");
                        et_password.setText("");
                    }
                    // The entry is removed from the database, then from the in-memory list, then
                    // the view refreshes; every row after it moves up one position.
                    UserLoginInfoDao.getInstance(context).deleteUserLoginByName(userLoginInfos.get(position).username);
                    userLoginInfos.remove(position);
                    if (pw_adapter != null) {
                        //刷新界面
                        pw_adapter.notifyDataSetChanged();
                    }

                }
            });
            tv_username.setText(userLoginInfos.get(position).username);

            return convertView;
        }

    }

    public interface onRegisterBack {
        public void toRegister();
    }
    /**
     * Starts the screen without asking for a result.
     */
    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
