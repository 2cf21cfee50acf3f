/*
 * Collects a rebate application for one game account and sends it to the server. The caller passes
 * user name, time, gid and an addition flag as intent extras through startSelf; implement binds
 * the views, starts a background fetch of the platform-coin balance into ptb, and copies the
 * extras into fields. Pressing commit runs submitInfo, which checks the typed zone, role name and,
 * when addition is "1", role id, then posts them with the stored extras and closes the screen on
 * either reply. Other buttons open the recharge screen or a QQ chat with customer service.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.RebateBean;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateInfoActivity extends WishesBaseActivity implements View.OnClickListener {

    private String time;
    private TextView toolbarTitle;
    private ImageView toolbarImage;
    private TextView toolbarMore;
    private ConstraintLayout searchLayout;
    private TextView number;
    private TextView ptb;
    private EditText etBeiZhu;
    private Button recharge;
    private String userName;
    private String gid;
    private RebateBean mBean;
    private EditText editZone;
    private EditText editRoleName;
    private EditText editRoleId;
    private Button applyRebate;
    private LinearLayout llUserId;
    private Button service_btn_qq;
    private TextView tv_phoneNumber;
    private String addition;

    @Override
    protected void implement() {
        APPUtil.settoolbar(getWindow(),this);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.rebate_apply);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarImage = (ImageView) findViewByIdSelf(R.id.toolbar_image_left);
        toolbarImage.setImageResource(R.mipmap.back);
        toolbarImage.setOnClickListener(this);

        applyRebate = (Button) findViewById(R.id.button_rebate_commit);
        applyRebate.setOnClickListener(this);
        editZone = (EditText) findViewByIdSelf(R.id.rebate_info_zone);
        editRoleName = (EditText) findViewById(R.id.rebate_info_role_name);
        editRoleId = (EditText) findViewById(R.id.rebate_info_role_id);
        number = (TextView) findViewById(R.id.text_rebate_apply_account);
        ptb = (TextView) findViewById(R.id.text_rebate_apply_ptb);
        etBeiZhu = (EditText) findViewById(R.id.rebate_info_beizhu);
        //获取平台币
        refreshTTB();
        recharge = (Button) findViewByIdSelf(R.id.rebate_info_recharge);
        recharge.setOnClickListener(this);
        service_btn_qq = (Button) findViewById(R.id.service_btn_qq);
        service_btn_qq.setOnClickListener(this);
        // The extras are read after the balance fetch has started; that fetch does not need them,
        // it only sends MyApplication.id.
        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        userName = intent.getStringExtra("userName");
        gid = intent.getStringExtra("gid");
        addition = intent.getStringExtra("addition");

        // If the caller left out the extra, getStringExtra gives null and the TextView shows an
        // empty account.
        number.setText(userName);
    }

    /**
     * Fetches the balance off the main thread: doInBackground wraps the user id in a small JSON
     * object under key "d" and calls getTTB, and onPostExecute writes the returned string into ptb
     * on the main thread.
     */
    private void refreshTTB() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("d", MyApplication.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(RebateInfoActivity.this).getTTB(jsonObject.toString());
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Safe to touch here because ptb is looked up in implement before refreshTTB is
                // called; moving that call above the lookup would give a null view.
                ptb.setText(s);
            }
        }.execute();
    }

    @Override
    protected int setLayout() {
        // Supplies the content layout for the base activity.
        return R.layout.activity_rebate_info;
    }

    /**
     * The four extra keys written here must match the ones implement reads back; a missing extra
     * simply arrives as null.
     */
    public static void startSelf(Context context, String userName, String time, String gid, String addition) {
        Intent intent = new Intent(context, RebateInfoActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("userName", userName);
        intent.putExtra("gid", gid);
        intent.putExtra("addition", addition);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
            case R.id.button_rebate_commit:
                submitInfo();
                break;
            case R.id.rebate_info_recharge:
                // Opens the recharge screen on top, so this screen and its typed fields stay open
                // underneath.
                PtbActivity.startSelf(this);

                break;
            case R.id.service_btn_qq:
                // Checked first because an ACTION_VIEW intent with no app to handle the chat
                // scheme would throw; the chat target is the number in
                // MyApplication.customer_server_qq.
                if (isQQClientAvailable(this)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + MyApplication.customer_server_qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Toast.makeText(this, "未安装手机qq", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads all four fields, stops at the first required one that is empty with a toast, and only
     * then sends the request.
     */
    private void submitInfo() {
        String zone = editZone.getText().toString();
        String roleName = editRoleName.getText().toString();
        String roleId = editRoleId.getText().toString();
        String beiZhu = etBeiZhu.getText().toString();
        if (TextUtils.isEmpty(zone)) {
            Toast.makeText(this, "区服信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(roleName)) {
            Toast.makeText(this, "角色名为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // "1".equals is null-safe: if addition is null or anything else, role id is optional and
        // an empty field is sent as "".
        if ("1".equals(addition)){
            if (TextUtils.isEmpty(roleId)) {
                Toast.makeText(this, "角色名为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The callback runs after the request completes, and both outcomes show a toast and then
        // finish, so the screen closes whether or not the submission succeeded.
        NetWork.getInstance().submitRebateInfo(userName, gid, time, zone, roleId, roleName, beiZhu, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RebateInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(ABCResult response) {
                // Shows the server's own message text from the result, so what the user reads
                // depends wholly on the server.
                Toast.makeText(RebateInfoActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Launches a group-join intent carrying the given key at the end of an encoded query,
     * returning true if some app accepted it.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(this,"未安装手机qq",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Scans every installed package and returns true on the first case-insensitive match against
     * either of the two QQ package names; a null list or no match gives false.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
