/*
 * Runs an account security screen with three tappable rows: binding a phone number, unbinding it,
 * and a second input dialog whose two fields go to setPassUrl. isBinding asks the server for the
 * binding status when the screen opens and again after each bind or unbind attempt. Its result
 * decides whether rl_bind or rl_changebind is visible and caches the phone number that the unbind
 * dialog displays. Code requests use NetWork callbacks, while the bind, unbind and setPassUrl
 * calls run in AsyncTasks through GetDataImpl and handle their results in onPostExecute on the UI
 * thread.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.BindResult;
import com.eldenix.gamebox.domain.CancelBind;
import com.eldenix.gamebox.domain.CheckBindResult;
import com.eldenix.gamebox.domain.YzmResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CountDownTimerUtils;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.RegisterDialogUtil;
import com.eldenix.gamebox.view.BindDialog;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class SafeActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_bind;
    private RelativeLayout rl_nicheng;
    private TextView textView;
    private ImageView imageView;
    /**
     * Holds the last value from getC().getState(); only 1 counts as bound, and any other value
     * shows the bind row.
     */
    private int state = 0;
    private RelativeLayout rl_changebind;
    /**
     * Starts empty and is overwritten only when isBinding sees state 1; the unbind dialog reads it
     * at the moment it opens.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        APPUtil.settoolbar(getWindow(),this);

        rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);
        rl_bind.setOnClickListener(this);

        rl_nicheng = (RelativeLayout) findViewById(R.id.rl_nicheng);
        rl_nicheng.setOnClickListener(this);
        rl_changebind = (RelativeLayout) findViewById(R.id.rl_changebind);
        rl_changebind.setOnClickListener(this);


        textView = (TextView) findViewById(R.id.navigation_title);
        textView.setText("安全中心");

        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
        // Runs the status check after both rows are found, since its onPostExecute toggles rl_bind
        // and rl_changebind.
        isBinding();


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_bind:

                // The dialog is constructed with 1, and the listener set below handles cancel, the
                // code request and the confirm.
                final BindDialog bindDialog = new BindDialog(SafeActivity.this, 1);
                EditText editText = new EditText(this);
                bindDialog.setView(editText);
                bindDialog.setCanceledOnTouchOutside(false);
                bindDialog.show();
                // Timer.schedule runs showKeyboard 200 ms after show(), on the Timer's own thread
                // rather than the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        bindDialog.showKeyboard();
                    }
                }, 200);

                bindDialog.setClicklistener(new BindDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {


                        bindDialog.dismiss();
                    }

                    @Override
                    public void getCode(String number, final Button btn_get_identifycode) {

                        // Requests a code for the number typed in the dialog. When getA() equals
                        // "1", CountDownTimerUtils starts on the dialog's button; any other reply
                        // shows getB() in a toast. onError is empty, so a failed request shows
                        // nothing.
                        NetWork.getInstance().requestYzmUrl(number, "1", new OkHttpClientManager.ResultCallback<YzmResult>() {

                            @Override
                            public void onResponse(YzmResult response) {
                                if (response.getA().equals("1")) {
                                    Toast.makeText(SafeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(SafeActivity.this, btn_get_identifycode, 60000, 1000);
                                    mCountDownTimerUtils.start();

                                } else {
                                    Toast.makeText(SafeActivity.this, "修改失败：" + response.getB(), Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {

                            }
                        });
                    }


                    @Override
                    public void doBind(final String username, final String yzm) {


                        // This progress dialog is closed as the first step of onPostExecute.
                        RegisterDialogUtil.showDialog(SafeActivity.this, "绑定中，请稍后...");
                        new AsyncTask<Void, Void, BindResult>() {

                            @Override
                            protected BindResult doInBackground(Void... params) {

                                // Runs off the UI thread and sends MyApplication.id, read at that
                                // moment, with the username and yzm typed in the dialog.
                                return GetDataImpl.getInstance(SafeActivity.this).getBindingUrl(MyApplication.id, username, yzm);
                            }

                            @Override
                            protected void onPostExecute(BindResult result) {
                                super.onPostExecute(result);
                                try {
                                    RegisterDialogUtil.dismissDialog();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Here getA() is compared as an int, not as the string "1" used by
                                // the code requests; only 1 counts as success, and other values
                                // fall to the getB() branch.
                                if (result.getA() == 1) {
                                    Toast.makeText(SafeActivity.this, "绑定成功成功", Toast.LENGTH_SHORT).show();

                                } else if (result.getB() != null) {
                                    String tip = result.getB();
                                    Toast.makeText(SafeActivity.this, tip, Toast.LENGTH_SHORT).show();
                                }
                                // getB() is read after both branches; a failed request leaves
                                // it null, which shows no message and LogUtils prints as "null".
                                LogUtils.e(result.getB());
                                // Rechecks the status after every attempt, so a successful bind
                                // hides rl_bind and shows rl_changebind; the bind dialog closes
                                // whether or not the bind worked.
                                isBinding();
                                bindDialog.dismiss();
                            }
                        }.execute();

                    }


                });


                break;
            case R.id.rl_changebind:
                // Builds the unbind dialog from dialog_changebind, showing the phoneNumber cached
                // by the last isBinding result.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_changebind, null);
                builder.setView(view);
                builder.setCancelable(true);
                TextView phonenumber = (TextView) view.findViewById(R.id.dialog_phonenumber);
                phonenumber.setText("当前绑定的手机：" + phoneNumber);
                final EditText etyzm = (EditText) view.findViewById(R.id.dialog_yzm);
                final Button tvSend = (Button) view.findViewById(R.id.dialog_send_yzm);
                builder.create();
                // show() returns the dialog that is actually on screen, and the cancel and confirm
                // handlers dismiss this instance.
                final AlertDialog customAlert = builder.show();
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlert.dismiss();
                    }
                });
                view.findViewById(R.id.dialog_send_yzm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for a code by passing only "7", not a typed number. Success starts
                        // the countdown on tvSend, other replies toast getB(), and errors are
                        // ignored.
                        NetWork.getInstance().requestYzmbindUrl("7", new OkHttpClientManager.ResultCallback<YzmResult>() {

                            @Override
                            public void onResponse(YzmResult response) {
                                if (response.getA().equals("1")) {
                                    Toast.makeText(SafeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(SafeActivity.this, tvSend, 60000, 1000);
                                    mCountDownTimerUtils.start();

                                } else {
                                    Toast.makeText(SafeActivity.this, "修改失败：" + response.getB(), Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {

                            }
                        });
                    }
                });
                view.findViewById(R.id.dialog_determine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No progress dialog is shown here; the unbind request runs in the
                        // background and the dialog stays open until onPostExecute.
                        new AsyncTask<Void, Void, CancelBind>() {

                            @Override
                            protected CancelBind doInBackground(Void... params) {

                                // Sends the code typed in etyzm with leading and trailing spaces
                                // trimmed.
                                return GetDataImpl.getInstance(SafeActivity.this).getcancelBindingUrl(etyzm.getText().toString().trim());
                            }

                            @Override
                            protected void onPostExecute(CancelBind result) {
                                super.onPostExecute(result);
                                // The server message is shown whether or not the unbind worked
                                // (a failed request has none); the following isBinding() decides
                                // which row appears.
                                if (result.getB() != null) {
                                    Toast.makeText(SafeActivity.this, result.getB(), Toast.LENGTH_SHORT).show();
                                }
                                isBinding();

                                // isBinding is asynchronous, so this dialog closes before the new
                                // status arrives and the rows switch a moment later.
                                customAlert.dismiss();
                            }
                        }.execute();
                    }
                });

                break;
            case R.id.rl_nicheng:
                // The dialog is constructed with 2, and its getCode callback below is empty, so
                // the code button in this dialog sends no request.
                final BindDialog bindDialog2 = new BindDialog(SafeActivity.this, 2);
                EditText editText2 = new EditText(this);
                bindDialog2.setView(editText2);
                bindDialog2.setCanceledOnTouchOutside(false);
                bindDialog2.show();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        bindDialog2.showKeyboard();
                    }
                }, 200);

                bindDialog2.setClicklistener(new BindDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {


                        bindDialog2.dismiss();
                    }

                    @Override
                    public void getCode(String number, final Button btn_get_identifycode) {

                    }


                    @Override
                    public void doBind(final String username, final String yzm) {


                        // Unlike the bind flow, this progress dialog is closed only when
                        // RegisterDialogUtil.isShowing() reports it open.
                        RegisterDialogUtil.showDialog(SafeActivity.this, "修改中，请稍后...");
                        new AsyncTask<Void, Void, YzmResult>() {

                            @Override
                            protected YzmResult doInBackground(Void... params) {

                                // Passes both dialog inputs and MyApplication.id to setPassUrl.
                                return GetDataImpl.getInstance(SafeActivity.this).setPassUrl(username, yzm, MyApplication.id);
                            }

                            @Override
                            protected void onPostExecute(YzmResult result) {
                                super.onPostExecute(result);
                                if (RegisterDialogUtil.isShowing()) {
                                    try {
                                        RegisterDialogUtil.dismissDialog();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A null result or code means no reply; no message is shown and
                                // the dialog is already closed.
                                if (result != null && result.getA() != null) {

                                    // On "1" the toast adds a re-login note and
                                    // MyApplication.logout() runs; any other value only shows
                                    // getB().
                                    if (result.getA().equals("1")) {
                                        String tip = result.getB();
                                        Toast.makeText(SafeActivity.this, tip + "，请重新登陆", Toast.LENGTH_SHORT).show();
                                        MyApplication.logout();
                                    } else {
                                        String tip = result.getB();
                                        Toast.makeText(SafeActivity.this, tip, Toast.LENGTH_SHORT).show();
                                    }

                                }


                            }
                        }.execute();
                        // Runs right after execute(), so the input dialog closes at once while the
                        // request is still in flight, and only the progress dialog waits for the
                        // result.
                        bindDialog2.dismiss();
                    }


                });


                break;

        }
    }

    /**
     * Fetches the binding status in the background and swaps the two rows. Called from onCreate
     * and after each bind and unbind attempt. Replies that fail the checks below leave the rows,
     * state and phoneNumber as they were.
     */
    public void isBinding() {
        new AsyncTask<Void, Void, CheckBindResult>() {

            @Override
            protected CheckBindResult doInBackground(Void... params) {

                return GetDataImpl.getInstance(SafeActivity.this).getcheckBindingUrl();
            }

            @Override
            protected void onPostExecute(CheckBindResult result) {
                super.onPostExecute(result);
                // A failed request leaves the code null; a "1" without its payload changes
                // nothing either.
                if (result.getA() != null) {
                    if (result.getA().equals("1") && result.getC() != null) {
                        state = result.getC().getState();
                        // For example, a getState() of 1 hides rl_bind and stores the number,
                        // while 0 or 2 shows rl_bind and keeps the old phoneNumber.
                        if (state == 1) {
                            phoneNumber = result.getC().getPhoneNumber();
                            rl_bind.setVisibility(View.GONE);
                            rl_changebind.setVisibility(View.VISIBLE);

                        } else {
                            rl_bind.setVisibility(View.VISIBLE);
                            rl_changebind.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }.execute();
    }


}
