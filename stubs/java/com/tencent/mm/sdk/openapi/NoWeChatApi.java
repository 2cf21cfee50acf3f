/*
 * Stand-in for the WeChat SDK on a phone without WeChat: WeChat is not installed, so
 * isWXAppInstalled() is false and registerApp() registers nothing. A request sent anyway comes
 * back as WeChat sends its answers, by starting the app's own wxapi entry activity: a sign-in
 * (SendAuth.Req) comes back refused (ERR_AUTH_DENIED) to WXEntryActivity, a payment (PayReq)
 * comes back cancelled (ERR_USER_CANCEL) to WXPayEntryActivity. No payment is ever made.
 * handleIntent() gives such an answer, by its kind, to the app's onResp; it never answers paid.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class NoWeChatApi implements IWXAPI {

    private static final String EXTRA_RESP_TYPE = "stub_wxapi_resp_type";

    private final Context context;

    NoWeChatApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public boolean registerApp(String appId) {
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        int type;
        String entry;
        if (req instanceof SendAuth.Req) {
            type = 1;
            entry = ".wxapi.WXEntryActivity";
        } else if (req instanceof PayReq) {
            type = 5;
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            return false;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + entry);
        intent.putExtra(EXTRA_RESP_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
            return false;
        }
        BaseResp resp;
        int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
        if (type == 1) {
            resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        } else if (type == 5) {
            resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
