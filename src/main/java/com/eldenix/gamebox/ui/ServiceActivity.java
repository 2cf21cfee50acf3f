/*
 * Customer service screen. On creation it asks NetWork for contact data using the agent id. The
 * main-thread callback fills the QQ and phone text views and stores the QQ number in
 * MyApplication.customer_server_qq. The QQ button builds a chat link from that stored number, but
 * only after checking that one of two QQ packages is installed.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.CustomerResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import java.util.List;

import okhttp3.Request;

/**
 * 客服中心：显示服务器给出的客服QQ和电话，可打开QQ聊天
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView service_tv_qq;
    private TextView service_tv_tel;
    private Button service_btn_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initTitle(R.id.navigation_title, R.id.tv_back, "客服中心");
        service_tv_qq = (TextView) findViewById(R.id.service_tv_qq);
        service_tv_tel = (TextView) findViewById(R.id.service_tv_tel);
        service_btn_qq = (Button) findViewById(R.id.service_btn_qq);
        service_btn_qq.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // A failure only raises a toast; the text views keep whatever the layout gives them.
        NetWork.getInstance().getCustomerUrl(APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<CustomerResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "获取客服信息失败");
            }

            @Override
            public void onResponse(CustomerResult response) {
                if (response == null) return;
                // When getA() returns 1 and getC() is non-null, the contact fields are shown; any
                // other reply toasts getB().
                if (response.getA() == 1 && response.getC() != null) {
                    // Stored in a shared static so onClick can read it later, and other screens
                    // can too.
                    MyApplication.customer_server_qq = response.getC().getQq();
                    service_tv_qq.setText(response.getC().getQq());
                    service_tv_tel.setText(response.getC().getTel());
                } else {
                    Util.toast(context, response.getB());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_btn_qq:
                if (isQQClientAvailable(this)) {
                    // The stored number becomes the uin value; a tap before the reply arrives uses
                    // whatever value the field already holds.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + MyApplication.customer_server_qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Util.toast(context, "未安装手机qq");
                }
                break;
        }
    }

    private boolean isQQClientAvailable(Context context) {
        // Scans every installed package for either QQ package name, ignoring case; returns false
        // if the list is null or nothing matches.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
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
}
