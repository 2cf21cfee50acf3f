/*
 * Stand-in for the WeChat SDK on a phone without WeChat: the base of a request the app hands to
 * IWXAPI.sendReq (SendAuth.Req for sign-in, PayReq for payment).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
