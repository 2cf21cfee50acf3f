/*
 * Holds one game-detail response read with Gson. The top level has a status code, message,
 * description and a nested DBean under the short keys a, b, c and d. DBean keeps every game
 * attribute as a String, under a JSON key equal to its field name, except shortX, which reads
 * "short". The getters and setters only read and write fields; nothing here parses, checks or
 * converts a value.
 */
package com.eldenix.gamebox.domain;

import com.google.gson.annotations.SerializedName;

public class GameDetialMessageResult {

	// 服务端返回的键为 a、b、c、d
	@SerializedName("a")
	private int code;
	@SerializedName("b")
	private String message;
	@SerializedName("c")
	private String description;
	/**
	 * Null when key d is missing or JSON null, so check getDetail before calling its getters.
	 */
	@SerializedName("d")
	private DBean detail;

	/**
	 * Returns 0 when key a was absent, because an int field cannot hold null, so callers cannot
	 * tell a missing code from a real 0. A non-numeric value under a makes Gson fail the whole
	 * parse.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Gson writes fields directly by reflection and does not call these setters; they serve code
	 * that builds or edits a result by hand.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DBean getDetail() {
		return detail;
	}

	public void setDetail(DBean detail) {
		this.detail = detail;
	}

	/**
	 * Only shortX carries an annotation, so each JSON key here is the Java field name. Renaming a
	 * field such as game_web changes which key it reads, and that field is then silently left
	 * null.
	 */
	public static class DBean {
		/**
		 * Every field is a String. A JSON number arrives as its text, for example 1024 becomes
		 * "1024", while an object or array value under one of these keys makes the parse fail.
		 */
		private String id;
		private String listorder;
		private String gamename;
		/**
		 * short is a Java keyword, so the field is named shortX and mapped back to the key
		 * "short".
		 */
		@SerializedName("short")
		private String shortX;
		private String tag;
		private String gametype;
		/**
		 * pic1 to pic4 and pic are separate fields with no list behind them, so code showing
		 * images reads each one and must handle any that are null.
		 */
		private String pic1;
		private String pic2;
		private String pic3;
		private String payto;
		private String content;
		private String ishot;
		private String game_web;
		private String game_bbs;
		private String game_guide;
		private String currency;
		private String addtime;
		private String downloadnum;
		private String qq;
		private String isdisplay;
		private String keywords;
		private String cpa;
		private String pic4;
		private String pay_status;
		private String gamesize;
		private String operators;
		private String model;
		private String type;
		/**
		 * The android and ios URL, image, version and apkname fields are independent; nothing here
		 * keeps a pair consistent.
		 */
		private String android_url;
		private String android_url_image;
		private String ios_url;
		private String ios_url_image;
		private String updatetime;
		private String android_version;
		private String ios_version;
		private String language;
		private String grade;
		private String platform;
		private String platform_id;
		private String update_info;
		private String transfer;
		private String parameter;
		private String device_type;
		private String pinyin;
		private String pic;
		private String cps_type;
		private String cps_ratio;
		private String photo;
		private String apkname;
		private String ios_apkname;
		private String game_source;
		private String firstpay;
		private String otherpay;
		private String excerpt;
		private String vippic;

		/**
		 * Each getter returns the stored text unchanged, or null if its key was absent or JSON
		 * null.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getListorder() {
			return listorder;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public String getGamename() {
			return gamename;
		}

		public void setGamename(String gamename) {
			this.gamename = gamename;
		}

		public String getShortX() {
			return shortX;
		}

		public void setShortX(String shortX) {
			this.shortX = shortX;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getGametype() {
			return gametype;
		}

		public void setGametype(String gametype) {
			this.gametype = gametype;
		}

		public String getPic1() {
			return pic1;
		}

		public void setPic1(String pic1) {
			this.pic1 = pic1;
		}

		public String getPic2() {
			return pic2;
		}

		public void setPic2(String pic2) {
			this.pic2 = pic2;
		}

		public String getPic3() {
			return pic3;
		}

		public void setPic3(String pic3) {
			this.pic3 = pic3;
		}

		public String getPayto() {
			return payto;
		}

		public void setPayto(String payto) {
			this.payto = payto;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getIshot() {
			return ishot;
		}

		public void setIshot(String ishot) {
			this.ishot = ishot;
		}

		public String getGame_web() {
			return game_web;
		}

		public void setGame_web(String game_web) {
			this.game_web = game_web;
		}

		public String getGame_bbs() {
			return game_bbs;
		}

		public void setGame_bbs(String game_bbs) {
			this.game_bbs = game_bbs;
		}

		public String getGame_guide() {
			return game_guide;
		}

		public void setGame_guide(String game_guide) {
			this.game_guide = game_guide;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		/**
		 * Returns text, so a caller that needs a count must parse it and handle a
		 * NumberFormatException on empty or non-numeric text.
		 */
		public String getDownloadnum() {
			return downloadnum;
		}

		public void setDownloadnum(String downloadnum) {
			this.downloadnum = downloadnum;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getIsdisplay() {
			return isdisplay;
		}

		public void setIsdisplay(String isdisplay) {
			this.isdisplay = isdisplay;
		}

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public String getCpa() {
			return cpa;
		}

		public void setCpa(String cpa) {
			this.cpa = cpa;
		}

		public String getPic4() {
			return pic4;
		}

		public void setPic4(String pic4) {
			this.pic4 = pic4;
		}

		public String getPay_status() {
			return pay_status;
		}

		public void setPay_status(String pay_status) {
			this.pay_status = pay_status;
		}

		public String getGamesize() {
			return gamesize;
		}

		public void setGamesize(String gamesize) {
			this.gamesize = gamesize;
		}

		public String getOperators() {
			return operators;
		}

		public void setOperators(String operators) {
			this.operators = operators;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getAndroid_url() {
			return android_url;
		}

		public void setAndroid_url(String android_url) {
			this.android_url = android_url;
		}

		public String getAndroid_url_image() {
			return android_url_image;
		}

		public void setAndroid_url_image(String android_url_image) {
			this.android_url_image = android_url_image;
		}

		public String getIos_url() {
			return ios_url;
		}

		public void setIos_url(String ios_url) {
			this.ios_url = ios_url;
		}

		public String getIos_url_image() {
			return ios_url_image;
		}

		public void setIos_url_image(String ios_url_image) {
			this.ios_url_image = ios_url_image;
		}

		/**
		 * updatetime and addtime are kept as raw text with no date parsing, so any ordering or
		 * formatting happens in the caller.
		 */
		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getAndroid_version() {
			return android_version;
		}

		public void setAndroid_version(String android_version) {
			this.android_version = android_version;
		}

		public String getIos_version() {
			return ios_version;
		}

		public void setIos_version(String ios_version) {
			this.ios_version = ios_version;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getPlatform_id() {
			return platform_id;
		}

		public void setPlatform_id(String platform_id) {
			this.platform_id = platform_id;
		}

		public String getUpdate_info() {
			return update_info;
		}

		public void setUpdate_info(String update_info) {
			this.update_info = update_info;
		}

		public String getTransfer() {
			return transfer;
		}

		public void setTransfer(String transfer) {
			this.transfer = transfer;
		}

		public String getParameter() {
			return parameter;
		}

		public void setParameter(String parameter) {
			this.parameter = parameter;
		}

		public String getDevice_type() {
			return device_type;
		}

		public void setDevice_type(String device_type) {
			this.device_type = device_type;
		}

		public String getPinyin() {
			return pinyin;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getCps_type() {
			return cps_type;
		}

		public void setCps_type(String cps_type) {
			this.cps_type = cps_type;
		}

		public String getCps_ratio() {
			return cps_ratio;
		}

		public void setCps_ratio(String cps_ratio) {
			this.cps_ratio = cps_ratio;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getApkname() {
			return apkname;
		}

		public void setApkname(String apkname) {
			this.apkname = apkname;
		}

		public String getIos_apkname() {
			return ios_apkname;
		}

		public void setIos_apkname(String ios_apkname) {
			this.ios_apkname = ios_apkname;
		}

		public String getGame_source() {
			return game_source;
		}

		public void setGame_source(String game_source) {
			this.game_source = game_source;
		}

		public String getFirstpay() {
			return firstpay;
		}

		public void setFirstpay(String firstpay) {
			this.firstpay = firstpay;
		}

		public String getOtherpay() {
			return otherpay;
		}

		public void setOtherpay(String otherpay) {
			this.otherpay = otherpay;
		}

		/**
		 * content and excerpt are stored separately, and neither is derived from the other here.
		 */
		public String getExcerpt() {
			return excerpt;
		}

		public void setExcerpt(String excerpt) {
			this.excerpt = excerpt;
		}

		public String getVippic() {
			return vippic;
		}

		/**
		 * Like every setter here, it stores the value as given, null included.
		 */
		public void setVippic(String vippic) {
			this.vippic = vippic;
		}
	}
}
