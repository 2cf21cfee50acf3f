/*
 * Serializable holder for one APK entry: id, name, package name, URL and icon URL, plus a priority
 * that defaults to 50.
 */
package com.eldenix.gamebox.domain;

import java.io.Serializable;

public class ApkModel implements Serializable{

	/**
	 * A fixed value keeps older serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String packagename;
	public String url;

	/**下载优先级 默认是50
	 * 
	 */
	public int priority = 50;

	/**ICON
	 * 
	 */
	public String iconUrl;


}
