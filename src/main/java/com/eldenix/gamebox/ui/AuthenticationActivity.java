/*
 * Real-name verification screen. On open it loads the user's status for MyApplication.id in the
 * background. When getA() is "1", it fills the name and ID fields with the stored values, makes
 * them read-only and disables confirm. Otherwise confirm checks the ID number locally with
 * IDCardValidate and requires a non-empty name. It then submits both through setAuthentication and
 * locks the form the same way when getA() is "1".
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.CheckResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.IDCardValidate;
import com.eldenix.gamebox.util.MyApplication;

import java.text.ParseException;

public class AuthenticationActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_name, et_number;
    private Button btn_confirm;
    /**
     * Starts true and is set false only when the loaded status has getA() "1"; only then does
     * confirm skip submission.
     */
    private boolean isCheck = true;
    private TextView tv_title;
    private ImageView img_back;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        context = this;
        initView();
        initData();
        APPUtil.settoolbar(getWindow(), this);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.tv_back);
        img_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.navigation_title);
        tv_title.setText("实名认证");

        et_name = (EditText) findViewById(R.id.authentication_et_name);
        et_number = (EditText) findViewById(R.id.authentication_et_number);
        btn_confirm = (Button) findViewById(R.id.authentication_btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    private void initData() {
        new AsyncTask<Void, Void, CheckResult>() {
            @Override
            protected CheckResult doInBackground(Void... params) {
                // Runs off the main thread. onPostExecute runs on the main thread, so view changes
                // belong there.
                return GetDataImpl.getInstance(context).getAuthentication(MyApplication.id);
            }

            @Override
            protected void onPostExecute(CheckResult result) {
                super.onPostExecute(result);
                // The result is dereferenced directly, so getAuthentication must return a non-null
                // CheckResult.
                if (result.getA().equals("1")) {
                    isCheck = false;
                    et_name.setText(result.getC().getRealname());
                    // A null key listener stops keyboard input while the loaded text stays
                    // visible.
                    et_name.setKeyListener(null);
                    et_number.setText(result.getC().getId_card());
                    et_number.setKeyListener(null);
                    btn_confirm.setEnabled(false);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        String number;
        String name;
        switch (view.getId()) {
            case R.id.authentication_btn_confirm:
                if (isCheck) {   //判断是否已经认证 如果待认证才可以编辑
                    number = et_number.getText().toString().trim();
                    name = et_name.getText().toString().trim();

                    try {
                        // An empty return string means the number passed. Any other string is
                        // shown as-is in a toast, and a ParseException also stops submission.
                        String result = IDCardValidate.IDCardValidate(number);
                        if (!result.equals("")) {
                            Toast.makeText(this, "" + result, Toast.LENGTH_SHORT).show();
                            return;
                        } else if ("".equals(name)) {
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }

                    new AsyncTask<Void, Void, CheckResult>() {
                        @Override
                        protected CheckResult doInBackground(Void... params) {
                            // number and name are assigned once above, so the task captures those
                            // trimmed values.
                            return GetDataImpl.getInstance(context).setAuthentication(MyApplication.id, number, name);
                        }

                        @Override
                        protected void onPostExecute(CheckResult result) {
                            super.onPostExecute(result);
                            // getB() is shown either way. Only getA() "1" locks the form, and the
                            // disabled button is what blocks a second submission, since isCheck
                            // stays true.
                            if (result.getA().equals("1")) {
                                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                                et_name.setKeyListener(null);
                                et_number.setKeyListener(null);
                                btn_confirm.setEnabled(false);
                            } else {
                                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }


}
