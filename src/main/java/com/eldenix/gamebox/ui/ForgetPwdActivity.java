/*
 * Resets an account's password using a verification code. The code button checks the account
 * field, then asks the server for a code of kind "5" and, on success, runs a 60-second countdown
 * on the button. The submit button checks all four fields in a fixed order, shows a progress
 * dialog and calls requestForgetPwdUrl on an AsyncTask's background thread. When that returns, the
 * dialog is dismissed and the screen either finishes or shows the server's message.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.YzmResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CountDownTimerUtils;
import com.eldenix.gamebox.util.RegisterDialogUtil;

import java.util.regex.Pattern;

import okhttp3.Request;

public class ForgetPwdActivity  extends Activity implements View.OnClickListener{
    /**
     * This activity itself, set in onCreate before initView wires the listeners.
     */
    private Context context;

    private TextView tv_title;
    private ImageView iv_back;
    private EditText et_username;
    private EditText et_password;
    private EditText et_pwd2;
    private Button btn_register;
    private Button btn_get_identifycode;
    private EditText et_yzm;

    /**
     * Filled from the EditTexts when a button is clicked; the background task reads these fields,
     * so it sends the values that were just checked.
     */
    private String username;
    private String password;
    private String password2;
    private String yzm;
    /**
     * Matches any one CJK ideograph in U+4E00–U+9FA5; find() rejects input containing at least
     * one. Other symbols are not rejected by this pattern.
     */
    private Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        context = this;
        initView();
        APPUtil.settoolbar(getWindow(), this);
    }

    private void initView() {
        tv_title = (TextView)findViewById(R.id.navigation_title);

        tv_title.setText("忘记密码");
        //返回
        iv_back = (ImageView)findViewById(R.id.tv_back);
        iv_back.setOnClickListener(this);
        //账号
        et_username = (EditText)findViewById(R.id.et_username);

        et_password = (EditText)findViewById(R.id.et_pwd);

        et_yzm = (EditText)findViewById(R.id.et_yzm);

        et_pwd2 = (EditText)findViewById(R.id.et_pwd2);
        et_pwd2.setOnClickListener(this);

        btn_register = (Button)findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        btn_get_identifycode = (Button)findViewById(R.id.btn_get_identifycode);
        btn_get_identifycode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_register:
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                password2 = et_pwd2.getText().toString();
                yzm = et_yzm.getText().toString();
                // Empty fields are checked first, then lengths and characters, then the match,
                // then the code length; only the first failing rule shows a toast.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入绑定的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password2)) {
                    Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length must be 6 to 12 inclusive: "abc12" (5) and "abcdefghijklm" (13) both
                // fail.
                if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能用6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(context, "密码只能用6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password2.length() < 6 || password2.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(context, "密码只能用6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compared only after both passwords pass the length checks.
                if (!password.equals(password2)){
                    Toast.makeText(context, "两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code must be exactly 6 characters; its content is not checked.
                if (yzm.length() != 6){
                    Toast.makeText(context, "验证码格式错误",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shown before the task starts and dismissed in onPostExecute.
                RegisterDialogUtil.showDialog(context,"重置密码中，请稍后...");

                new AsyncTask<Void, Void, YzmResult>() {
                    @Override
                    protected YzmResult doInBackground(Void... params) {
                        // Runs off the UI thread, and the call blocks until the server answers;
                        // the agent id comes from APPUtil.
                        return GetDataImpl.getInstance(context).requestForgetPwdUrl(username, yzm,  password, password2, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute( YzmResult result) {
                        super.onPostExecute(result);
                        // An exception while dismissing is printed, and the result is still
                        // handled.
                        try {
                             RegisterDialogUtil.dismissDialog();
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // With no result, nothing happens after the dialog is dismissed.
                        if (result == null) {
                            return;
                        }
                        // "1" in A marks success, and finishing returns to the previous screen;
                        // otherwise B is shown.
                        if (result.getA().equals("1")) {
                            Toast.makeText(context,"密码重置成功",Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
            case R.id.btn_get_identifycode:
                username = et_username.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same account rule as on submit.
                if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能用6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Requests a code for username with the kind "5"; onError is empty, so a failed
                // request leaves the button as it was.
                NetWork.getInstance().requestYzmUrl(username, "5", new OkHttpClientManager.ResultCallback<YzmResult>() {
                     @Override
                     public void onError(Request request, Exception e) {
                     }

                     @Override
                     public void onResponse(final YzmResult response) {
                         if (response.getA().equals("1")) {
                             // 60000 ms in 1000 ms ticks, driving btn_get_identifycode; it starts
                             // only when A is "1".
                             CountDownTimerUtils mc = new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000);
                             mc.start();
                             Toast.makeText(context, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                         } else {
                             Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                         }

                     }
                 });
                break;
        }

    }
}
