/*
 * Screen that collects a name, phone number and address and sends them, with the current user id
 * and the "lid" extra from its starting intent, to GetDataImpl.putAddressUrl. The request runs in
 * an AsyncTask; its text is toasted on the main thread, and the screen closes only when getA()
 * returns "1".
 */
package com.eldenix.gamebox.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.ui.BaseActivity;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

/**
 * 填写收货地址：为兑换记录lid提交收货人、电话和地址
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private String lid;
    private EditText et_address_name;
    private EditText et_address_tel;
    private EditText et_address_detail;
    private Button btn_address_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initTitle(R.id.navigation_title, R.id.tv_back, "收货地址");
        // getStringExtra gives null when the intent lacks the extra, and that null is sent as is.
        lid = getIntent().getStringExtra("lid");
        et_address_name = (EditText) findViewById(R.id.et_address_name);
        et_address_tel = (EditText) findViewById(R.id.et_address_tel);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        btn_address_submit = (Button) findViewById(R.id.btn_address_submit);
        btn_address_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address_submit:
                final String name = et_address_name.getText().toString().trim();
                final String tel = et_address_tel.getText().toString().trim();
                final String address = et_address_detail.getText().toString().trim();
                // Values are trimmed, so a field of only spaces counts as empty and no request is
                // made.
                if ("".equals(name) || "".equals(tel) || "".equals(address)) {
                    Util.toast(this, "请填写完整的收货信息");
                    return;
                }
                new AsyncTask<Void, Void, ABCResult>() {
                    @Override
                    protected ABCResult doInBackground(Void... params) {
                        // Runs off the main thread; MyApplication.id is the session's id and is
                        // null when nobody is logged in.
                        return GetDataImpl.getInstance(context).putAddressUrl(MyApplication.id, lid, name, tel, address);
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        super.onPostExecute(result);
                        // The toast appears whatever the outcome; on any value other than "1" the
                        // screen stays open with the fields still filled, ready for another try.
                        Util.toast(AddressActivity.this, result.getB());
                        if ("1".equals(result.getA())) {
                            finish();
                        }
                    }
                }.execute();
                break;
        }
    }
}
