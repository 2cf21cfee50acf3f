/*
 * Builds the phone registration form, checks the account, password and code locally, then either
 * asks the server for a verification code or submits a registration. The registration runs on an
 * AsyncTask, and a result code of "1" starts a second AsyncTask that logs in with the same
 * credentials. The fields username, password and yzm are written by the click handler and read
 * later by both background tasks and the login callback, so they carry the submitted values across
 * the two steps. A successful login stores the credentials locally, fills the static session
 * fields in MyApplication, and finishes the host activity with result code 200.
 */
package com.eldenix.gamebox.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.db.UserLoginInfoDao;
import com.eldenix.gamebox.domain.RealLoginResult;
import com.eldenix.gamebox.domain.YzmResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.UerAgreementActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CountDownTimerUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.RegisterDialogUtil;
import com.eldenix.gamebox.util.Util;

import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 注册界面的手机注册fragment
 */
public class PhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * find() rejects the input if any single character falls in the range U+4E00 to U+9FA5. Only
     * that range is matched, so for example "abc_12" passes this check.
     */
    private  Pattern pat = Pattern.compile("[\u4e00-\u9fa5]"); // 匹配账号、密码中的中文字符
    private EditText et_username;
    private EditText et_password;
    private EditText et_yzm;
    private ImageView iv_pwdishow;
    private TextView tv_ageement;
    private Button btn_register;
    private Button btn_get_identifycode;
    /**
     * Starts false to match the masked field, and is flipped on every tap of iv_pwdishow.
     */
    private boolean is_pwdshow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept in context because later toasts, the dialogs, setResult and
        // finish all go through it.
        context = getActivity();
        fragment_view = inflater.inflate(R.layout.fragment_phone, container, false);
        initView();
        return fragment_view;
    }

    /**
     * Looks views up in fragment_view, so it must run after the inflate in onCreateView. The eye
     * icon, both buttons and the agreement text all route their clicks to onClick.
     */
    private void initView() {
        iv_pwdishow = (ImageView) fragment_view.findViewById(R.id.iv_pwdishow);
        iv_pwdishow.setOnClickListener(this);
        et_username = (EditText) fragment_view.findViewById(R.id.et_username);
        et_password = (EditText) fragment_view.findViewById(R.id.et_pwd);
        et_yzm = (EditText) fragment_view.findViewById(R.id.et_yzm);
        btn_register = (Button) fragment_view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_get_identifycode = (Button) fragment_view.findViewById(R.id.btn_get_identifycode);
        btn_get_identifycode.setOnClickListener(this);

        tv_ageement = (TextView) fragment_view.findViewById(R.id.tv_agement);
        tv_ageement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //显示隐藏密码
            case  R.id.iv_pwdishow:
                if(iv_pwdishow==null){
                    return;
                }
                // When the password is shown, this branch masks it again; otherwise the else
                // branch reveals it. The icon, the flag and the input type change together.
                if(is_pwdshow){
                    is_pwdshow = false;
                iv_pwdishow.setImageResource(R.mipmap.wancms_eye_close);
                // TYPE_CLASS_TEXT combined with the password variation gives masked text; the else
                // branch sets only the visible-password variation.
                et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_password.getText();
                // Puts the cursor back after the last character, because changing the input type
                // can move it.
                Selection.setSelection(etable, etable.length());
        }else{
                iv_pwdishow.setImageResource(R.mipmap.wancms_eye_open);
                is_pwdshow = true;
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_password.getText();
                Selection.setSelection(etable, etable.length());
            }
                break;

            //获取验证码
            case  R.id.btn_get_identifycode:
                // Stored in the field rather than a local, so it is the same field the register
                // path and doLogin read.
                username = et_username.getText().toString();
                if(TextUtils.isEmpty(username)){
                    Toast.makeText(context,"请输入账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length must be 6 to 12 inclusive: "abc12" (5) fails, "abcdef" (6) passes,
                // and 13 characters fail.
                if(username.length()<6  || username.length()>12 || pat.matcher(username).find()){
                    Toast.makeText(context,"账号只能由6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts only from onResponse, and onError is empty, so a failed
                // request shows no message.
                NetWork.getInstance().requestYzmUrl(username, "4", new OkHttpClientManager.ResultCallback<YzmResult>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(YzmResult response) {
                        // "1" means the code was sent. The timer runs 60000 ms in 1000 ms steps on
                        // the code button, which gives 60 ticks.
                        if (response.getA().equals("1")) {
                            Toast.makeText(context, "验证码已经发送", Toast.LENGTH_SHORT).show();
                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000);
                            countDownTimerUtils.start();

                        } else {
                            //接口返回错误信息
                            Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                break;

            //***************开始注册*******************
            case  R.id.btn_register:
                // All three values go into fields because the background register task and doLogin
                // read them after this method returns.
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                yzm = et_yzm.getText().toString();
                // The checks run in order (empty fields first, then format), and the first one
                // that fails shows its toast and stops.
                if(TextUtils.isEmpty(username)){
                    Toast.makeText(context,"请输入账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(password)){
                    Toast.makeText(context,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(yzm)){
                    Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(username.length()<6  || username.length()>12 || pat.matcher(username).find()){
                    Toast.makeText(context,"账号只能由6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(password.length()<6  || password.length()>12 || pat.matcher(password).find()){
                    Toast.makeText(context,"密码只能由6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the length is checked, so any 6 characters pass here.
                if(yzm.length()!=6){
                    Toast.makeText(context,"验证码格式错误",Toast.LENGTH_SHORT).show();
                    return;
                }


                // The dialog stays up until onPostExecute dismisses it.
                RegisterDialogUtil.showDialog(context,"登陆中，请稍后...");

                new AsyncTask<Void,Void,YzmResult>(){
                    @Override
                    protected YzmResult doInBackground(Void... params) {
                        // Runs off the main thread and sends the account, code, password and the
                        // agent id from APPUtil.
                        return  GetDataImpl.getInstance(context).requestPhoneResgisterUrl(username,yzm,password, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute(YzmResult registerResult) {
                        super.onPostExecute(registerResult);
                        // The dismiss is guarded and wrapped in try/catch, so a failing dismiss is
                        // only logged and the result is still handled.
                        if(RegisterDialogUtil.isShowing())
                        {
                            try
                            {
                                RegisterDialogUtil.dismissDialog();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // "1".equals tolerates a null code. A null result, or a failure with no
                        // message, shows nothing.
                        if (registerResult != null && "1".equals(registerResult.getA())) {
                            //注册成功立即登录
                            RegisterDialogUtil.showDialog(context,"登陆中，请稍后...");
                            // The dialog opened just before this call stays up until doLogin's
                            // onPostExecute dismisses it.
                            doLogin();

                        } else if (registerResult != null && registerResult.getB() != null) {
                            Toast.makeText(context,registerResult.getB(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;

            case  R.id.tv_agement:
                Intent intent = new Intent(context, UerAgreementActivity.class);
                startActivity(intent);
                break;

            }
    }


    /**
     * Set by onClick before either background task starts, and read by both tasks and by the login
     * callback.
     */
    private String username;
    private String password;
    private String yzm;


    /**
     * Called only after registration returns "1", and logs in with the username and password
     * captured at submit time.
     */
    private void doLogin(){

        new AsyncTask<Void,Void,RealLoginResult>(){

            @Override
            protected RealLoginResult doInBackground(Void... params) {
                return  GetDataImpl.getInstance(context).requestLoginUrl(username,password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult realLoginResult) {
                super.onPostExecute(realLoginResult);
                if(RegisterDialogUtil.isShowing())
                {
                    try
                    {
                        RegisterDialogUtil.dismissDialog();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Unlike the register callback, a null result is not checked here. A failed
                // request leaves the code null and, as on the login screen, shows nothing.
                if (realLoginResult.getA() == null) {
                    return;
                }
                // "1" means the login succeeded. Any other code shows the server message from
                // getB().
                if (realLoginResult.getA().equals("1")) {
                    //保存登录
                    UserLoginInfoDao dao = UserLoginInfoDao.getInstance(context);
                    // The lookup uses the username the server returned, but the delete and save
                    // use the local field. When a record is found it is removed and written again,
                    // so the new password replaces it.
                    if(!dao.findUserLoginInfoByName(realLoginResult.getC().getUsername())){
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);

                    }else{
                        UserLoginInfoDao.getInstance(context).deleteUserLoginByName(username);
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);

                    }
                    //保存用户信息
                    MyApplication.username = username;
                    // The session fields are filled before Util.saveLogin, which is passed these
                    // same values.
                    MyApplication.id = realLoginResult.getC().getId();
                    MyApplication.isLogined = true;
                    MyApplication.role = realLoginResult.getC().getNicename();
                    Util.saveLogin(context, "1", MyApplication.id, MyApplication.username,MyApplication.role);
                    Toast.makeText(context,"注册成功",Toast.LENGTH_SHORT).show();
                    // The caller receives result code 200 before the host activity closes.
                    context.setResult(200);
                    context.finish();
                } else {
                    Toast.makeText(context,realLoginResult.getB(),Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }



}
