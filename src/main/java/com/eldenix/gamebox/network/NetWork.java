/*
 * Builds the request parameters for the app's server endpoints and hands them, with a
 * caller-supplied typed callback, to OkHttpClientManager's asynchronous getAsyn or postAsyn
 * helpers. A single instance from getInstance owns one LinkedHashMap. Most methods clear that map,
 * refill it through getParams and put, and pass it along, so parameters keep the order they were
 * added. Other methods build a fresh local map, and a few send no parameters at all. Values come
 * from the caller, from static fields on MyApplication, or from APPUtil.getAgentId on the
 * application context. No method returns data; results reach the caller only through the callback.
 */
package com.eldenix.gamebox.network;

import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.AllGameResult;
import com.eldenix.gamebox.domain.AllSearchResult;
import com.eldenix.gamebox.domain.CustomerResult;
import com.eldenix.gamebox.domain.DealBean;
import com.eldenix.gamebox.domain.DealDetail;
import com.eldenix.gamebox.domain.DealsellGame;
import com.eldenix.gamebox.domain.DealsellXiaohao;
import com.eldenix.gamebox.domain.DownloadUrlResult;
import com.eldenix.gamebox.domain.EventBean;
import com.eldenix.gamebox.domain.ExchageRecordResult;
import com.eldenix.gamebox.domain.ExchangeGameResult;
import com.eldenix.gamebox.domain.GameDetail;
import com.eldenix.gamebox.domain.GameDetialGiftBag;
import com.eldenix.gamebox.domain.GameTypeResult;
import com.eldenix.gamebox.domain.GoldCoinResult;
import com.eldenix.gamebox.domain.ImgResult;
import com.eldenix.gamebox.domain.InvateMessageResult;
import com.eldenix.gamebox.domain.InvateResult;
import com.eldenix.gamebox.domain.MainEvent;
import com.eldenix.gamebox.domain.MallDetialResult;
import com.eldenix.gamebox.domain.MallExchangeResult;
import com.eldenix.gamebox.domain.MallResult;
import com.eldenix.gamebox.domain.MallTaskResult;
import com.eldenix.gamebox.domain.MessageNewsResult;
import com.eldenix.gamebox.domain.MyGift;
import com.eldenix.gamebox.domain.NewDownloadBean;
import com.eldenix.gamebox.domain.NewServerResult;
import com.eldenix.gamebox.domain.NoviceResult;
import com.eldenix.gamebox.domain.OldServerResult;
import com.eldenix.gamebox.domain.RebateBean;
import com.eldenix.gamebox.domain.RebateRecord;
import com.eldenix.gamebox.domain.RecommendResult;
import com.eldenix.gamebox.domain.SignLogResult;
import com.eldenix.gamebox.domain.SlideResult;
import com.eldenix.gamebox.domain.UpdateResult;
import com.eldenix.gamebox.domain.YzmResult;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetWork {

	/**
	 * The single instance, created on the first getInstance call and returned on every later one.
	 */
	private static NetWork netWork;
	private String picUrl;
	/**
	 * Shared parameter map used by every method that goes through getParams and put. Its entries
	 * stay until the next method clears it.
	 */
	private LinkedHashMap   params;

	/**
	 * Private, so code outside this class can only reach the object through getInstance.
	 */
	private NetWork() {

	}

	public static NetWork getInstance() {
		if (netWork == null) {
			netWork = new NetWork();

		} 
		return netWork;

	}
	/**
	 * Creates the map on the first call. Both branches return the same field, so every caller gets
	 * the one shared map and never null.
	 */
	private Map getParams(){
		if(params==null){
			params=new LinkedHashMap();
		}else
		return params;
		return params;
	}
	/**
	 * Writes into the shared map, replacing any earlier value for the same key. Returns this so
	 * calls could be chained, although the methods here call it one statement at a time.
	 */
	private NetWork put(String key,String value){
		getParams().put(key, value);
		return this;
	}
	/**
	 * 主页刷新的图片
	 * 
	 * @param callback
	 */
	public void requestEventInfoImage(
			OkHttpClientManager.ResultCallback<MainEvent> callback) {
		// Sends a POST with no parameter map, only the endpoint and the callback.
		OkHttpClientManager.postAsyn(HttpUrl.event_message, callback);
	}

	/**
	 * 主页刷新的图片
	 * 
	 * @param url
	 * @param callback
	 */
	public void requestImg(String url,
			OkHttpClientManager.ResultCallback<ImgResult> callback) {
	// Clearing first keeps keys from an earlier request, such as pagecode or imei, out of this
	// one. After this only "type"="android" is sent.
	getParams().clear();
	   put("type", "android");
		OkHttpClientManager.postAsyn(HttpUrl.get_img, callback,getParams());
	}

	/**
	 * 请求所有的游戏数据
	 * 
	 * @param pagecode
	 * @param imei
	 * @param tag
	 * @param callback
	 */
	public void requestAllGameMessage(int pagecode, String imei, String tag,
			OkHttpClientManager.ResultCallback<AllGameResult> callback) {
	 // The int page number goes through String.valueOf, so pagecode 2 is sent as "2". The tag
	 // argument is sent under the key "gametype".
	 getParams().clear();
		   put("pagecode",String.valueOf( pagecode));
		   put("imei", imei);
		   put("type", "android");
		   put("gametype",tag);
		OkHttpClientManager.getAsyn(HttpUrl.get_type_game,
				callback,getParams());
	}
	/**
	 * 客服返利的查询记录
	 * 
	 * @param callback
	 * @param username
	 */
	public void requestRebateRecord(
			OkHttpClientManager.ResultCallback<RebateRecord> callback,
			String username) {
		// A local map is used here, so this request neither reads nor disturbs the shared params
		// map.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		OkHttpClientManager.postAsyn(HttpUrl.getRebateRecord, callback, params);
	}
	/**
	 * 获取游戏的下载地址
	 * 
	 * @param url
	 * @param app_id
	 * @param cpsuser
	 * @param callback
	 */
	public void requestDownloadUrl(String url,String app_id,String cpsuser,
			OkHttpClientManager.ResultCallback<DownloadUrlResult> callback) {
		getParams().clear();
		   put("game", app_id);
			put("cpsuser", cpsuser);
		// Sends a GET to a fixed address passed through HttpUrl.server rather than to an HttpUrl
		// constant. app_id goes out under the key "game".
		OkHttpClientManager.getAsyn(HttpUrl.server("https://m.gamebox.example/channel/one/game"), callback,
		                getParams());
	}

	/**
	 * 获取游戏的文件地址
	 *
	 */
	public void requestDownLoadUriNew(String gid, String cpsuser,
                                      OkHttpClientManager.ResultCallback<NewDownloadBean> callback) {
		// After the clear only gid and cpsuser are sent, in that order.
		getParams().clear();
		put("gid", gid);
		put("cpsuser", cpsuser);

		OkHttpClientManager.postAsyn(HttpUrl.get_download_url, callback,getParams());
	}

	/**
	 * 获取轮播的图片Url
	 * 
	 * @param callback
	 */
	public void requestSlideUrl(OkHttpClientManager.ResultCallback<List<SlideResult>> callback) {
		// A GET with no parameters. The callback is typed to receive a list of slides.
		OkHttpClientManager.getAsyn(HttpUrl.get_slide_url, callback);
	}

	/**
	 * 获取推荐的Url 的下载地址
	 * 
	 * @param type
	 * @param cpid
	 * @param imei
	 * @param id
	 * @param callback
	 */
	public void requestRecommendUrl(String type,String cpid,String imei,int id,
			OkHttpClientManager.ResultCallback<List<RecommendResult>> callback) {
		getParams().clear();
	    put("type", type);
		// The cpid argument is sent under the key "cpsId".
		put("cpsId", cpid);
		put("imei", imei);
		OkHttpClientManager.getAsyn(HttpUrl.get_recommend_url, callback,getParams());
	}

	/**
	 * 交易列表接口
	 * 
	 * @param game_id
	 * @param uid
	 * @param order
	 * @param sell
	 * @param pageCode
	 * @param callback
	 */

	public void requestDealList(String game_id, String uid, String order,
			String sell, String pageCode,
			OkHttpClientManager.ResultCallback<DealBean> callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// "type" is fixed to "an". The game_id argument is sent under the key "gamename", and
		// pageCode, already a String, is passed through unchanged.
		params.put("type", "an");
		params.put("gamename", game_id);
		params.put("uid", uid);
		params.put("order", order);
		params.put("sell", sell);
		params.put("pagecode", pageCode);
		OkHttpClientManager.postAsyn(HttpUrl.DEAL_LIST, callback, params);
	}

	/**
	 * 搜索游戏名称
	 * 
	 * @param game_name
	 * @param callback
	 */

	public void requestGameList(String game_name,
			OkHttpClientManager.ResultCallback callback) {
		// The callback is raw, so the result type is whatever type the caller's callback declares.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gamename", game_name);
		OkHttpClientManager.postAsyn(HttpUrl.SEARCHER_GAME, callback, params);
	}

	/**
	 * 购买记录和出售中
	 * 
	 * @param uid
	 * @param model
	 * @param pageCode
	 * @param callback
	 */

	public void requestDealRecord(String uid, String model, String pageCode,
			OkHttpClientManager.ResultCallback callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The same fixed "type"="an" as requestDealList, followed by uid, model and pageCode in
		// that order.
		params.put("type", "an");
		params.put("uid", uid);
		params.put("model", model);
		params.put("pagecode", pageCode);
		OkHttpClientManager.postAsyn(HttpUrl.DEAL_RECORD, callback, params);
	}

	/**
	 * 获取交易详情
	 * 
	 * @param uid
	 * @param transaction_id
	 * @param callback
	 */

	public void requestDealDetail(String uid, String transaction_id,
			OkHttpClientManager.ResultCallback<DealDetail> callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("transaction_id", transaction_id);
		OkHttpClientManager.postAsyn(HttpUrl.DEAL_DETAIL, callback, params);
	}

	/**
	 * 获取可售游戏
	 * 
	 * @param uid
	 * @param callback
	 */

	public void requestDealsellGame(String uid,
			OkHttpClientManager.ResultCallback<DealsellGame> callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_GAME, callback, params);
	}

	/**
	 * 交易所游戏小号
	 * 
	 * @param uid
	 * @param gid
	 * @param username
	 * @param callback
	 */

	public void requestDealsellXiaohao(String uid, String gid,
			String username,
			OkHttpClientManager.ResultCallback<DealsellXiaohao> callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_XIAOHAO, callback, params);
	}

	/**
	 * 交易所接口验证码
	 * 
	 * @param username
	 * @param callback
	 */

	public void requestDealsellYZM(String username,
			OkHttpClientManager.ResultCallback<ABCResult> callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The username goes out as "val" with "type" fixed to "6". This is the same val/type pair
		// that requestYzmUrl sends, but to the trading endpoint.
		params.put("val", username);
		params.put("type", "6");
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_YZM, callback, params);
	}

	/**
	 * 删除可售游戏
	 * 
	 * @param transaction_id
	 * @param uid
	 * @param callback
	 */

	public void requestDealsealOff(String transaction_id, String uid,
			OkHttpClientManager.ResultCallback<ABCResult> callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("transaction_id", transaction_id);
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_OFF, callback, params);
	}

	/**
	 * 获取最新游戏的Url
	 *
	 * @param type
	 * @param cpsId
	 * @param imei
	 * @param pageCode
	 * @param callback
	 */

	public void requestNewGameUrl(String type, String cpsId, String imei,
			int pageCode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
	// The same four keys as requestHotGameUrl, posted to the new-game endpoint instead.
	getParams().clear();
		   put("type", type);
		   put("cpsId", cpsId);
		   put("imei",imei);
		   put("pagecode",String.valueOf( pageCode));
		OkHttpClientManager.postAsyn(HttpUrl.get_newgame_url, callback,getParams());
	}

	/**
	 * 老的开服接口
	 *
	 * @param pageCode
	 * @param time
	 * @param callback
	 */
	public void requestOpenService(int pageCode, String time,OkHttpClientManager.ResultCallback<OldServerResult> callback) {
			getParams().clear();
		getParams().clear();

		// cpsId comes from the agent id of the application context. type and imei are read at call
		// time from MyApplication's static fields instead of from arguments.
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		put("type",MyApplication.phoneType);
		put("imei",MyApplication.imei);
		put("page", String.valueOf(pageCode));
		// time is passed through as given. requestServerUrl sends the same request with time fixed
		// to "3".
		put("time", time);
		OkHttpClientManager.postAsyn(HttpUrl.get_server_url, callback,getParams());
	}


	/**
	 * 请求活动数据
	 *
	 * @param callback
	 * @param type
	 */
	public void requestEventInfo(OkHttpClientManager.ResultCallback<EventBean> callback,int type) {
		// A type of 1 posts to the rebate event endpoint and 2 posts to the new-service endpoint.
		// Any other value sends no request, so this method never invokes the callback.
		if(type==1){
			OkHttpClientManager.postAsyn(HttpUrl.get_rebate_event, callback);
		}else if(type==2){
			OkHttpClientManager.postAsyn(HttpUrl.get_new_service, callback);
		}
	}

	/**
	 * 提交返利数据
	 *
	 * @param username
	 * @param gid
	 * @param time
	 * @param servername
	 * @param roleid
	 * @param rolename
	 * @param ext
	 * @param callback
	 */
	public void submitRebateInfo(String username, String gid, String time, String servername, String roleid, String rolename, String ext, OkHttpClientManager.ResultCallback<ABCResult> callback) {
		// Posts the seven values under their own names, in this order, from a local map.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		params.put("gid", gid);
		params.put("time", time);
		params.put("servername", servername);
		params.put("roleid", roleid);
		params.put("rolename", rolename);
		params.put("ext", ext);
		OkHttpClientManager.postAsyn(HttpUrl.submitRebateInfo, callback, params);
	}

	/**
	 * 获取热门游戏的Url
	 * 
	 * @param type
	 * @param cpsId
	 * @param imei
	 * @param pageCode
	 * @param callback
	 */
	public void requestHotGameUrl(String type, String cpsId, String imei,
			int pageCode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);
		put("imei",imei);
		put("pagecode", String.valueOf(pageCode ));
		OkHttpClientManager.postAsyn(HttpUrl.get_hotgame_url, callback,getParams());
	}

	/**
	 * 主页开服信息
	 */
	public void requestServerUrl(int pageCode,OkHttpClientManager.ResultCallback<OldServerResult> callback) {
		getParams().clear();

		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		put("type",MyApplication.phoneType);
		put("imei",MyApplication.imei);
		put("page", String.valueOf(pageCode));
		// Apart from this fixed "3", the request matches requestOpenService, including the
		// endpoint.
		put("time", "3");
		OkHttpClientManager.postAsyn(HttpUrl.get_server_url, callback,getParams());
	}

	/**
	 * 返利数据
	 * @param callback
	 * @param username
	 */
	public void getRebateData(OkHttpClientManager.ResultCallback<RebateBean> callback, String username) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("username",username );
		OkHttpClientManager.postAsyn(HttpUrl.getRebateMessage, callback, params);

	}

	/**
	 * 游戏的详情开服
	 * 
	 * @param gid
	 * @param callback
	 */
	public void requestGameDetailServerUrl(String gid,
			OkHttpClientManager.ResultCallback<List<NewServerResult>> callback) {
		
		getParams().clear();
		put("gid", gid);
		// This key is the lowercase "cpsid", while most methods here use "cpsId". Keys are sent
		// exactly as written.
		put("cpsid",APPUtil.getAgentId(MyApplication.getContext()));
		put("type",MyApplication.phoneType);
		put("imei",MyApplication.imei);
		// A GET whose callback receives a list of server entries for the given game.
		OkHttpClientManager.getAsyn(HttpUrl.get_game_server_url, callback,getParams());
	}

	/**
	 * 返回全网搜索的数据
	 * 
	 * @param callback
	 */
	public void requestAllSearchUrl(
			OkHttpClientManager.ResultCallback<List<AllSearchResult>> callback) {
		// A GET with no parameters that returns the full search list.
		OkHttpClientManager.getAsyn(HttpUrl.get_allsearch_url, callback);
	}

	/**
	 * 搜索游戏
	 * 
	 * @param val
	 * @param callback
	 */
	public void requestSearchUrl(String val,
			OkHttpClientManager.ResultCallback<List<AllSearchResult>> callback) {
	getParams().clear();
		// The search text is the only parameter, under the key "val".
		put("val", val);
		OkHttpClientManager.getAsyn(HttpUrl.get_search_url, callback,getParams());
	}

	/**
	 * 返回验证信息
	 * 
	 * @param val
	 * @param type
	 * @param callback
	 */

	public void requestYzmUrl(String val, String type,
			OkHttpClientManager.ResultCallback<YzmResult> callback) {
	getParams().clear();
		// Both values come from the caller. requestYzmbindUrl posts to this same yzm_url but sends
		// uid in place of val.
		put("val",val);
		put("type", type);
		OkHttpClientManager.postAsyn(HttpUrl.yzm_url, callback,getParams());
	}

	/**
	 * 为当前用户请求绑定验证码
	 * 
	 * @param type
	 * @param callback
	 */

	public void requestYzmbindUrl(
			String type, OkHttpClientManager.ResultCallback<YzmResult> callback) {
	
		getParams().clear();
		// The uid is read from MyApplication.id instead of being passed in, so the code is
		// requested for whichever user that field holds.
		put("uid", MyApplication.id);
		put("type", type);
		OkHttpClientManager.postAsyn(HttpUrl.yzm_url, callback,getParams());
	}

	/**
	 * 礼包
	 */
	public void requestHotGiftUrl(String uid, int page, int pageCode,
			String cpsId,
			OkHttpClientManager.ResultCallback<NoviceResult> callback) {
		
		// The map is filled before the switch, so each of the three endpoints receives the same
		// uid, cpsId and pagecode.
		getParams().clear();
		put("uid", uid);
        put("cpsId", cpsId);
        put("pagecode", String.valueOf( pageCode));
		// A page of 1 selects the hot gift list, 2 the senior list and 3 the exclusive list. Any
		// other value leaves the map filled but sends no request and never calls the callback.
		switch (page) {
		case 1:
			OkHttpClientManager.postAsyn(HttpUrl.gift_hot, callback,getParams());

			break;
		case 2:
			OkHttpClientManager.postAsyn(HttpUrl.gift_senior, callback,getParams());

			break;
		case 3:
			OkHttpClientManager.postAsyn(HttpUrl.gift_exclusive, callback,getParams());
			break;
		}

	}

	/**
	 * 新手礼包
	 * 
	 * @param pageCode
	 * @param uid
	 * @param cpsId
	 * @param callback
	 */
	public void getNoviceUrl(int pageCode, String uid, String cpsId,
			OkHttpClientManager.ResultCallback<NoviceResult> callback) {
	getParams().clear();
		put("pagecode",String.valueOf(pageCode));
		put("uid", uid);
		put("cpsId", cpsId);
		OkHttpClientManager.postAsyn(HttpUrl.getNovice, callback,getParams());
	}

	/**
	 * 我的礼包
	 * 
	 * @param uid
	 * @param pageCode
	 * @param callback
	 */
	public void getMygiftUrl(String uid, int pageCode,
			OkHttpClientManager.ResultCallback<MyGift> callback) {
			getParams().clear();
			put("uid", uid);
			put("pagecode",String.valueOf(pageCode));
		OkHttpClientManager.postAsyn(HttpUrl.getMygift, callback,getParams());
	}

	/**
	 * 游戏详情数据
	 * 
	 * @param id
	 * @param imei
	 * @param type
	 * @param callback
	 */
	public void getGameDetailsUrl(String id, String imei, String type,
			OkHttpClientManager.ResultCallback<GameDetail> callback) {
		
		getParams().clear();
// The id argument is sent under the key "gid".
put("gid",id);
put("imei",imei);
put("type",type);

		OkHttpClientManager.postAsyn(HttpUrl.get_gamedetail_url, callback,getParams());
	}

	/**
	 * 游戏详情礼包数据
	 * 
	 * @param uid
	 * @param id
	 * @param cpsId
	 * @param phoneType
	 * @param callback
	 */
	public void getGameDetailsGiftBagUrl(String uid, String id, String cpsId,
			String phoneType,
			OkHttpClientManager.ResultCallback<GameDetialGiftBag> callback) {
		getParams().clear();
		put("uid", uid);
        put("gid", id);
		put("cpsId", cpsId);
        // Here the phone type goes under the key "phoneType" rather than "type".
        put("phoneType", phoneType);
		OkHttpClientManager.postAsyn(HttpUrl.getGameDetialGiftBag, callback,getParams());
	}

	/**
	 * 请求消息
	 * 
	 * @param type
	 * @param pageCode
	 * @param callback
	 */
	public void getGameMessageUrl(int type, int pageCode,
			OkHttpClientManager.ResultCallback<MessageNewsResult> callback) {
		
		// pagecode is the only parameter, and every message type shares it.
		getParams().clear();
		put("pagecode", String.valueOf(pageCode));
		// A type from 1 to 4 selects getMessage1 through getMessage4, each as a GET. Other values
		// send nothing.
		switch (type) {
		case 1:
			OkHttpClientManager.getAsyn(HttpUrl.getMessage1, callback,getParams());
			break;
		case 2:
			OkHttpClientManager.getAsyn(HttpUrl.getMessage2, callback,getParams());

			break;
		case 3:
			OkHttpClientManager.getAsyn(HttpUrl.getMessage3, callback,getParams());

			break;
		case 4:
			OkHttpClientManager.getAsyn(HttpUrl.getMessage4, callback,getParams());

			break;

		}

	}

	/**
	 * 游戏详情的数据
	 * 
	 * @param game_id
	 * @param cpsid
	 * @param type
	 * @param callback
	 */
	public void getGameDetailsMessageUrl(String game_id, String cpsid,
			String type, OkHttpClientManager.ResultCallback<MessageNewsResult> callback) {
		//删除掉之前的请求内容
		getParams().clear();
		// The game_id argument is sent as "gid" and cpsid as "cpsId".
		put("gid", game_id);
		put("cpsId", cpsid);
		put("phoneType", type);
		OkHttpClientManager.postAsyn(HttpUrl.get_gameDetailsInfomation_url, callback,getParams());
	}

	/**
	 * 客服信息
	 *
	 * @param cpsid
	 * @param callback
	 */
	public void getCustomerUrl(String cpsid,
			OkHttpClientManager.ResultCallback<CustomerResult> callback) {
		getParams().clear();
		put("cpsId", cpsid);

		OkHttpClientManager.postAsyn(HttpUrl.get_customer_url, callback,getParams());
	}

	/**
	 * 邀请的数据方法的数据
	 * 
	 * @param uid
	 * @param callback
	 */
	public void getInvateUrl(String uid,
			OkHttpClientManager.ResultCallback<InvateResult> callback) {
		
		getParams().clear();
		put("uid", uid);
		// The uid comes from the caller, while appid is read from MyApplication.appId.
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_invate_url, callback,getParams());
	}

	/**
	 * 自动更新数据
	 * 
	 * @param cpsId
	 * @param type
	 * @param callback
	 */
	public void getUpdateUrl(String cpsId, String type,
			OkHttpClientManager.ResultCallback<UpdateResult> callback) {
		
		getParams().clear();
		// type is added before cpsId, so the parameters go out in that order.
		put("type", type);
        put("cpsId", cpsId);
		OkHttpClientManager.postAsyn(HttpUrl.get_update_url, callback,getParams());
	}

	/**
	 * 极光推送数据
	 * 
	 * @param regist_id
	 * @param device_type
	 * @param user_name
	 * @param software_type
	 * @param callback
	 */
	public void getJpushUrl(String regist_id, String device_type,
			String user_name, String software_type,
			OkHttpClientManager.ResultCallback<String> callback) {
		
		getParams().clear();
		// regist_id is sent as "registration_id" and user_name as "username". The callback is
		// typed to String rather than to a domain class.
		put("registration_id", regist_id);
		put("device_type", device_type);
		put("username", user_name);
		put("software_type", software_type);
		OkHttpClientManager.postAsyn(HttpUrl.get_jpush_url, callback,getParams());
	}

	/**
	 * 获取商场页面数据
	 * @param callback 
	 */
	public void getMallUrl(
			OkHttpClientManager.ResultCallback<MallResult> callback) {
		getParams().clear();
		// The only parameter is appid, read from MyApplication.appId.
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_mall_index_url, callback,getParams());
	}

	/**
	 * 获取商品详情数据
	 * @param gid
	 * @param callback
	 */
	public void getMallDetailUrl(String gid,
			OkHttpClientManager.ResultCallback<MallDetialResult> callback) {
		getParams().clear();
		put("gid", gid);
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_mall_detail_url, callback,getParams());
	}

	/**
	 * 获取兑换商场页面数据
	 * @param type 
	 * @param pageCode
	 * @param callback 
	 */
	public void getMallListUrl(String type, int pageCode,
			OkHttpClientManager.ResultCallback<MallExchangeResult> callback) {
		getParams().clear();
		put("type", type);
		// pageCode is converted with String.valueOf, and appid is appended last, as in the other
		// shop requests.
		put("pagecode", String.valueOf(pageCode));
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_mall_list_url, callback,getParams());
	}

	/**
	 * 获取兑换记录
	 * @param uid
	 * @param pageCode
	 * @param callback
	 */
	public void getExchageRecordUrl(String uid,
			int pageCode,
			OkHttpClientManager.ResultCallback<ExchageRecordResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("pagecode", String.valueOf(pageCode));
		put("appid", MyApplication.appId);
		// Sends uid, the page number as text, and appid.
		OkHttpClientManager.postAsyn(HttpUrl.get_exchage_record_url, callback,getParams());
	}

	/**
	 * 获取签到记录
	 * @param uid
	 * @param callback
	 */
	public void getSignLogUrl(String uid,
			OkHttpClientManager.ResultCallback<SignLogResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("appid", MyApplication.appId);
		// Sends uid and appid, in that order.
		OkHttpClientManager.postAsyn(HttpUrl.signlog_log_url, callback,getParams());
	}
	/**
	 * 获取兑换游戏
	 */
	public void getexchangeGameUrl(
			OkHttpClientManager.ResultCallback<ExchangeGameResult> callback){
		getParams().clear();
		put("appid", MyApplication.appId);
		// Sends only appid from MyApplication.
		OkHttpClientManager.postAsyn(HttpUrl.exchange_game_url, callback,getParams());
	}
	/**
	 * 获取赚积分任务
	 * @param uid 
	 */
	public void getMallMakeScoreUrl(String uid,
			OkHttpClientManager.ResultCallback<MallTaskResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("appid", MyApplication.appId);
		// Sends uid and appid. The callback receives the task list.
		OkHttpClientManager.postAsyn(HttpUrl.get_make_score__url, callback,getParams());
		
	}

	/**
	 * 获取游戏返利分享接口
	 * @param game_id
	 * @param callback
	 */
	public void putGameFenbao(String game_id,
			OkHttpClientManager.ResultCallback<GoldCoinResult> callback) {
		getParams().clear();
		// The game_id argument is sent under the key "id", together with appid and the agent id.
		// The request goes to a fixed address through HttpUrl.server.
		put("id", game_id);
		put("appid", MyApplication.appId);
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		OkHttpClientManager.postAsyn(HttpUrl.server("https://m.gamebox.example/game/fanbao"), callback,getParams());
		
	}

	/**
	 * 获取游戏类型
	 * @param callback
	 */
	public void getGameType(
			OkHttpClientManager.ResultCallback<GameTypeResult> callback) {
		getParams().clear();
		// Both values are read at call time: type from MyApplication.phoneType and cpsId from the
		// agent id.
		put("type", MyApplication.phoneType);
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		OkHttpClientManager.postAsyn(HttpUrl.url_game_Type, callback,getParams());
		
	}
	/**
	 * 邀请的数据方法的数据
	 *
	 * @param callback
	 */
	public void getInvateMessage(OkHttpClientManager.ResultCallback<InvateMessageResult> callback) {

		getParams().clear();
		// Sends only appid, the same parameter getMallUrl uses, to the invite message endpoint.
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.getInvateMessage, callback,getParams());
	}
}
