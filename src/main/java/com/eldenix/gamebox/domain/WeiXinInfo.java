/*
 * Public-field holder for token data: access and refresh tokens, openid, unionid, scope and
 * expires_in.
 */
package com.eldenix.gamebox.domain;

public class WeiXinInfo {

	public String access_token;

	public String openid;

	public int expires_in;

	public String refresh_token;

	public String scope;

	public String unionid;
}
