/*
 * Receives WeChat SDK payment callbacks: it decodes the launching intent and, for a pay response,
 * shows a toast naming the outcome, sets result code 600 and finishes.
 */
package com.eldenix.gamebox.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private Context mContext =this;
    private static final String TAG="WXPayEntryActivity";
    private IWXAPI api;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A null response or one of another type leaves the activity open.
		if(null!=resp)
		{
			// 5: 微信支付的回调
			if(resp.getType()== 5)
			{
				String result;
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					result="支付成功!";
					break;
				// Code -1 and any unlisted code show the same failure text.
				case -1:
					result="支付失败!";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result="您取消了支付!";
					break;
				default:
					result="支付失败!";
					break;
				}
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				
				// The same code 600 is set for every outcome; the outcome itself appears only in
				// the toast.
				this.setResult(600);
				
				finish();
			}
		}
	}

}
