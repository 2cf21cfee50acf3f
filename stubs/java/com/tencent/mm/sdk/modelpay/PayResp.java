/*
 * Stand-in for the WeChat SDK on a phone without WeChat: the answer to a PayReq, of type 5 as the
 * app's WXPayEntryActivity checks. Here it always carries a cancelled errCode: nothing is paid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
