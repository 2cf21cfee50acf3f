/*
 * Stand-in for the QQ SDK on a phone without QQ: the sign-in token Tencent.getQQToken() hands to
 * UserInfo. It only keeps what the app sets; no QQ server ever sees it.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
