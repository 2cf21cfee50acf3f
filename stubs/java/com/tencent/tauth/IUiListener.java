/*
 * Stand-in for the QQ SDK on a phone without QQ: the listener the app gives to Tencent.login and
 * UserInfo.getUserInfo. onComplete gets a JSONObject; without QQ only onError or onCancel comes.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
