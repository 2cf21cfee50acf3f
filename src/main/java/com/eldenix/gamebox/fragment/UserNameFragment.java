/*
 * Lets a user register an account with a name and password, then signs them straight in. onClick
 * handles three views. The eye icon toggles both password fields between hidden and visible text.
 * The agreement text opens the agreement screen. The register button validates the input and runs
 * a registration request on a background AsyncTask. When that request reports success, doLogin
 * runs a second AsyncTask with the same username and password fields. It stores the credentials
 * locally, fills MyApplication's static login state and closes the host activity with result 200.
 * Both tasks read the username and password fields, so doLogin must only run after onClick has set
 * them.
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
import com.eldenix.gamebox.domain.RegisterResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.ui.UerAgreementActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.RegisterDialogUtil;
import com.eldenix.gamebox.util.Util;

import java.util.regex.Pattern;

public class UserNameFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_register;
    private EditText et_username, et_password;
    /**
     * Filled from the inputs on each register tap. password holds the et_yzm text and password2
     * holds the et_password text; only password is sent in the requests.
     */
    private String username, password, password2;
    private ImageView iv_pwdishow;
    /**
     * Tracks whether the password fields currently show plain text. It starts false to match the
     * hidden input type and the closed-eye icon.
     */
    private boolean is_pwdshow = false;
    private EditText et_yzm;
    private TextView tv_ageement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_view and context come from BaseFragment. initView and the click handlers read
        // them, so both are assigned before initView runs.
        fragment_view = inflater.inflate(R.layout.fragment_user_name, container, false);
        context = getActivity();
        initView();
        return fragment_view;
    }

    private void initView() {
        iv_pwdishow = (ImageView) fragment_view.findViewById(R.id.iv_pwdishow);
        iv_pwdishow.setOnClickListener(this);
        btn_register = (Button) fragment_view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        et_username = (EditText) fragment_view.findViewById(R.id.et_username);
        et_password = (EditText) fragment_view.findViewById(R.id.et_pwd);
        et_yzm = (EditText) fragment_view.findViewById(R.id.et_yzm);
        tv_ageement = (TextView) fragment_view.findViewById(R.id.tv_ageement);
        tv_ageement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwdishow:
                if (iv_pwdishow != null) {
                    if (is_pwdshow) {
                        is_pwdshow = false;
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_close);
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable etable = et_password.getText();
                        // Changing the input type can move the cursor, so the cursor is put back
                        // at the end of each field's text.
                        Selection.setSelection(etable, etable.length());
                        et_yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable etable2 = et_yzm.getText();
                        Selection.setSelection(etable2, etable2.length());

                    } else {
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_open);
                        is_pwdshow = true;
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable etable = et_password.getText();
                        Selection.setSelection(etable, etable.length());
                        et_yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable etable2 = et_yzm.getText();
                        Selection.setSelection(etable2, etable2.length());
                    }
                }
                break;
            case R.id.btn_register:
                username = et_username.getText().toString();
                password2 = et_password.getText().toString();
                password = et_yzm.getText().toString();
                // Matches any single character from U+4E00 to U+9FA5 (common CJK ideographs). A
                // find() anywhere in the username or password rejects it.
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                // The checks run in order and only the first failing one is shown as a toast:
                // empty username, empty password, empty confirmation, bad username, bad password,
                // then a mismatch. A name is bad if its length is outside 6 to 12 or it contains
                // such a character, and the password is checked the same way. For example, a
                // 5-character username fails at the length check even when the two passwords also
                // differ.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password2)) {
                    Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
                } else if (username.length() < 6 || username.length() > 12 || p.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 12 || p.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(password2)) {
                    Toast.makeText(context, "请保证前后输入的密码一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown on the main thread before the task starts and is
                    // dismissed in onPostExecute. Only the network call runs in doInBackground,
                    // off the main thread.
                    RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                    new AsyncTask<Void, Void, RegisterResult>() {

                        @Override
                        protected RegisterResult doInBackground(Void... params) {
                            return GetDataImpl.getInstance(context).requestNormalRegisterUrl(username, password, APPUtil.getAgentId(context));
                        }

                        @Override
                        protected void onPostExecute(RegisterResult result) {
                            super.onPostExecute(result);
                            // Dismissal is guarded by isShowing and any exception is only printed,
                            // so a dialog that is already gone does not stop the result from being
                            // handled.
                            if (RegisterDialogUtil.isShowing()) {
                                try {
                                    RegisterDialogUtil.dismissDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // When getA() equals 1, the dialog is shown again and login follows.
                            // Otherwise getB() is shown as a toast when it is non-null, and
                            // nothing happens when it is null.
                            if (result.getA() == 1) {
                                RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                                doLogin();
                            } else if (result.getB() != null) {
                                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;
            case R.id.tv_ageement:
                startActivity(new Intent(context, UerAgreementActivity.class));
                break;
        }
    }

    private void doLogin() {
        // Logs in with the username and password captured by the last register tap, reusing the
        // dialog shown just before this call.
        new AsyncTask<Void, Void, RealLoginResult>() {
            @Override
            protected RealLoginResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context).requestLoginUrl(username, password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult realLoginResult) {
                super.onPostExecute(realLoginResult);
                if (RegisterDialogUtil.isShowing()) {
                    try {
                        RegisterDialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null getA() ends handling silently, after the dialog has been dismissed. Only
                // the string "1" counts as success; any other value shows getB() as a toast.
                if (realLoginResult.getA() == null) {
                    return;
                }
                if (realLoginResult.getA().equals("1")) {
                    // If a saved record already exists for the name, it is deleted before saving,
                    // so the store ends with one entry holding the new password. The lookup uses
                    // the name from getC(), while the delete and save use the typed username.
                    if (!UserLoginInfoDao.getInstance(context).findUserLoginInfoByName(realLoginResult.getC().getUsername())) {
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    } else {
                        UserLoginInfoDao.getInstance(context).deleteUserLoginByName(username);
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    }
                    // Sets the static login state in MyApplication. Util.saveLogin then receives
                    // the same id, username and role together with "1".
                    MyApplication.username = username;
                    MyApplication.id = realLoginResult.getC().getId();
                    MyApplication.isLogined = true;
                    MyApplication.role = realLoginResult.getC().getNicename();
                    Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role);
                    Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                    // Result code 200 is set on the host activity before it finishes, so a caller
                    // that started it for a result receives 200.
                    context.setResult(200);
                    context.finish();
                } else {
                    Toast.makeText(context, realLoginResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
