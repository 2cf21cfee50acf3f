/*
 * Stand-in for the WeChat SDK on a phone without WeChat: the base of the answer that
 * IWXAPI.handleIntent passes to the app's IWXAPIEventHandler.onResp. Its getType() tells a
 * sign-in answer from a payment answer (5).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
