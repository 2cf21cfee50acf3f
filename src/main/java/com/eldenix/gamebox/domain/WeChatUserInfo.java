/*
 * Plain public-field holder for a user's nickname and head image address string.
 */
package com.eldenix.gamebox.domain;

public class WeChatUserInfo {

	public String nickname;

	public String headimgurl;
}
