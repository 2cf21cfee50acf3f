/*
 * Shows a two-field dialog that either binds a phone number with a verification code (type 1) or
 * changes a password (any other type), checks the trimmed input locally, and hands accepted values
 * to a callback the caller supplies. The constructor stores the mode; onCreate inflates the layout
 * and relabels or hides controls for password mode; one inner listener class routes every button
 * tap. setClicklistener must be called before the user can tap a button, because each branch of
 * the listener calls the callback without a null check.
 */
package com.eldenix.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldenix.gamebox.R;

import java.util.regex.Pattern;

public class BindDialog extends AlertDialog {
    private Context context;
    /**
     * Both modes share these fields: et_username holds the phone or old password, et_yzm the code
     * or new password. Both stay null until onCreate runs.
     */
    private EditText et_username, et_yzm;
    private ClickListenerInterface clickListenerInterface;
    // Matches Chinese characters
    Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
    // 1 = bind phone with verification code, otherwise change password
    private int type;
    /**
     * Kept as a field so the listener can pass this exact button to getCode.
     */
    private Button btn_get_identifycode;

    public BindDialog(@NonNull Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView. Requesting it after content is set makes the
        // framework throw.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bind_dialog, null);
        setContentView(contentView);
        // findViewById on the dialog finds these views only because setContentView has already
        // run.
        et_username = (EditText) findViewById(R.id.et_username);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_bind = (Button) contentView.findViewById(R.id.btn_bind);
        btn_get_identifycode = (Button) contentView.findViewById(R.id.btn_get_identifycode);
        // In password mode the code button is hidden and never gets a listener, so the getCode
        // branch below is reachable only when type is 1.
        if (type == 1) {
            btn_get_identifycode.setOnClickListener(new ClickListener());
        } else {
            btn_get_identifycode.setVisibility(View.GONE);
            et_username.setHint("请输入旧密码");
            et_yzm.setHint("请输入新密码");
            btn_bind.setText("立即修改");
        }
        btn_cancel.setOnClickListener(new ClickListener());
        btn_bind.setOnClickListener(new ClickListener());

    }

    /**
     * Does nothing if called before onCreate, because the field is still null then. Afterwards it
     * focuses the first field and asks the input method to show the keyboard for it.
     */
    public void showKeyboard() {
        if (et_username != null) {
            et_username.setFocusable(true);
            et_username.setFocusableInTouchMode(true);
            et_username.requestFocus();
            InputMethodManager imm = (InputMethodManager) et_username.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_username, 0);
        }
    }

    /**
     * Each button gets its own instance, but all of them read the dialog's fields and mode. The
     * view id picks the action.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    clickListenerInterface.doCancel();
                    break;
                case R.id.btn_bind:
                    // Both values are trimmed before the checks and before doBind, so leading or
                    // trailing spaces never count toward the length limits.
                    String username = et_username.getText().toString().trim();
                    String yzm = et_yzm.getText().toString().trim();
                    if (type == 1) {
                        if (TextUtils.isEmpty(username)) {
                            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(yzm)) {
                            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the length is compared: "13800138000" passes, while a 10-character
                        // entry shows the error and returns without calling doBind.
                        if (username.length() != 11) {
                            Toast.makeText(context, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (yzm.length() != 6) {
                            Toast.makeText(context, "验证码只能由6位数字组成", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(username)) {
                            Toast.makeText(context, "请输入旧密码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(yzm)) {
                            Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Accepts 6 to 12 characters with none in the pat range. "abc123" passes;
                        // "abc12" (5 characters) and any 13-character string fail, as does a
                        // string holding even one matching character.
                        if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                            Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (yzm.length() < 6 || yzm.length() > 12 || pat.matcher(yzm).find()) {
                            Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only when every check for the current mode has passed. The dialog is
                    // not dismissed here.
                    clickListenerInterface.doBind(username, yzm);
                    break;
                case R.id.btn_get_identifycode:
                    String tel = et_username.getText().toString().trim();
                    if (TextUtils.isEmpty(tel)) {
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tel.length() != 11) {
                        Toast.makeText(context, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Hands the button itself to the callback together with the entered number,
                    // after the same emptiness and 11-character checks used for binding.
                    clickListenerInterface.getCode(et_username.getText().toString(), btn_get_identifycode);
                    break;
            }
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * The caller implements this. doBind receives the trimmed pair in the current mode's meaning:
     * phone and code, or old and new password.
     */
    public interface ClickListenerInterface {
        public void doCancel();

        public void doBind(String username, String yzm);

        public void getCode(String tel, Button btn_get_identifycode);
    }

}
