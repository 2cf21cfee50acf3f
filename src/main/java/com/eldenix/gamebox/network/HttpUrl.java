/*
 * Holds the server base addresses and the endpoint addresses the app requests, all composed when
 * the class is initialised. The server() helper lets a system property swap the scheme and host of
 * the three bases. getMode() picks the debug or release base by isDebug, and most endpoint fields
 * append their path to that result, while a few build on URL_WWW or use fixed absolute addresses.
 * Static initialisers run top to bottom, so the property must be set before HttpUrl is first
 * touched, and later changes rewrite nothing already built.
 */
package com.eldenix.gamebox.network;

public class HttpUrl {
    /**
     * The field initialisers below run before any code can assign this flag. As a result, the
     * getMode()-based endpoints are always built on URL_DEBU, and a later change only affects
     * fresh getMode() calls.
     */
    public static boolean isDebug = true;
    public static boolean getLog(){
        return isDebug;
    }

    /**
     * Base without the path prefix; the jpush, tourist and WeChat-binding endpoints use it instead
     * of getMode().
     */
    public static String URL_WWW = server("http://www.gamebox.example/");
    public static String URL_RELEASE = server("http://www.gamebox.example/Cdcloud/");
    /**
     * The three bases must stay above every endpoint field, because static fields initialise in
     * textual order. A base read before its own initialiser runs is still null, which would yield
     * addresses such as nulluser/login.
     */
    public static String URL_DEBU = server("http://www.gamebox.example/Cdcloud/");

    /**
     * With the system property gamebox.server set (e.g. http://127.0.0.1:8080), the scheme and host
     * of url are replaced by its value; otherwise url is returned as it is.
     */
    public static String server(String url) {
        // Because the three bases call this during class initialisation, the property is read when
        // HttpUrl loads; setting it afterwards changes no base.
        String server = System.getProperty("gamebox.server");
        // An absent or empty property leaves the address exactly as given.
        if (server == null || server.equals("")) {
            return url;
        }
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        return server + (hostEnd < 0 ? "" : url.substring(hostEnd));
    }


    /**
     * Every endpoint that prefixes this result is fixed at class load, so later calls only matter
     * to code that calls getMode() itself.
     */
    public static String getMode() {
        if (isDebug) {
            return URL_DEBU;
        } else {
            return URL_RELEASE;
        }
    }


    //微信登陆方式
    public static String GET_CODE_REQUEST = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * Like GET_CODE_REQUEST above, the query holds upper-case tokens rather than values, and
     * nothing in this class substitutes them.
     */
    public static String GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    //QQ登录
    public static String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";

    /**
     * This group is final and cannot be reassigned. Many fields further down are not final, so any
     * caller may overwrite them at run time.
     */
    public static final String PTB_PAY = getMode() + "Buyxiaohaoalipay/buy";
    public static final String WECHAT_PAY = getMode() + "Buyxiaohaowx/buy";
    public static final String DEAL_LIST = getMode() + "transaction/transactionlists";
    public static final String DEAL_RECORD = getMode() + "transaction/trades";
    public static final String DEAL_DETAIL = getMode() + "transaction/details";
    public static final String SEARCHER_GAME = getMode() + "transaction/searchxiaohaogamelists";
    public static final String DEALSELL_GAME= getMode() + "transaction/gamelists";
    public static final String DEALSELL_XIAOHAO= getMode() + "transaction/xiaohaolists";
    public static final String DEALSELL_OFF= getMode() + "transaction/off";
    public static final String DEALSELL_YZM= getMode() + "user/yzm3";
    public static final String DEAL_JZPAY= getMode() + "Pigpay/buy";

    public static final String get_img = getMode() + "user/getloading";//开屏页
    public static final String getcheckBinding = getMode() + "user/phoneBangState";
    public static final String getchangeBinding = getMode() + "user/jieBinding";

    /**
     * Not final: an assignment from anywhere replaces the address for every later reader in the
     * process.
     */
    public static String get_all_game = getMode() + "game/allGame";

    public static final String getInvateMessage = getMode() + "welcome/about";
//  返利相关
    public static final String getRebateMessage = getMode() + "gm/checkFanli";
    public static final String submitRebateInfo = getMode() + "gm/applyFanli";
    public static final String getRebateRecord = getMode() + "gm/listFanli";

    public static String get_type_game = getMode() + "game/allTypeGame";
    public static String get_download_url = getMode() + "one/game";
    public static String get_slide_url = getMode() + "game/gameSlide";
    public static String get_newgame_url = getMode() + "game/newgame";
    public static String get_hotgame_url = getMode() + "game/hotgame";
    public static final String url_game_Type = getMode() + "game/gamestypes";
    public static String get_recommend_url = getMode() + "game/index";
    public static String get_server_url = getMode() + "game/getserver";
    public static String get_allsearch_url = getMode() + "game/search";
    public static String get_search_url = getMode() + "game/toSearch";
    public static String get_gamedetail_url = getMode() + "game/gameDetails";
    public static String get_gamedetailcomments_url = getMode() + "Comments/get";//获取评论列表
    public static String get_Segamedetailcomments_url = getMode() + "Comments/listscomments";//获取评论列表
    public static String get_likegamedetailcomments_url = getMode() + "Comments/good";//给评论点赞
    public static String send_gamedetailcomments_url = getMode() + "Comments/commit";//提交评论
    public static String event_message = getMode() + "gm/tjSlide";
    public static String normal_register_url = getMode() + "user/GeneralReg";
    public static String yzm_url = getMode() + "user/yzm";//验证码
    public static String forgetpwd_url = getMode() + "user/forgetPassword";//忘记密码
    public static String phone_register_url = getMode() + "user/register";
    public static String login_url = getMode() + "user/login";
    public static String gift_hot = getMode() + "gift/hotgift";//热门礼包
    public static String gift_senior = getMode() + "gift/senior";
    public static String gift_exclusive = getMode() + "gift/exclusive";
    public static String get_rebate_event = getMode() + "Information/fanlihuodong";//返利活动
    public static String get_new_service = getMode() + "Information/xinfuyugao";//新服预告
    public static String getAuthentication = getMode() + "user/is_check";//获取实名认证状态
    public static String setAuthentication = getMode() + "user/idcheck";//实名认证
    public static String getCode = getMode() + "gift/getCode";//领取/判断/查看
    public static String getNovice = getMode() + "gift/novice";//新手礼包
    public static String getMygift = getMode() + "user/mygift";//我的礼包
    public static String getBinding = getMode() + "user/phoneBinding";//绑定账号
    public static String getGameDetialGiftBag = getMode() + "game/gameGift";//获取游戏详情某对应游戏的礼包  选填字段<game_id>
    //消息
    public static String getMessage1 = getMode() + "Information/news";
    public static String getMessage2 = getMode() + "Information/activitys";
    public static String getMessage3 = getMode() + "Information/raiders";
    public static String getMessage4 = getMode() + "Information/evaluating";
    //详情
    public static String get_game_server_url = getMode() + "game/detailserver";
    public static String get_gameDetailsInfomation_url = getMode() + "game/getInfomation";
    //个人中心
    public static String get_changename_url = getMode() + "user/setName";
    public static String get_checkIsVip_url = getMode() + "Supermember/getSupermember";
    public static String set_pass_url = getMode() + "user/setPass";
    public static String get_customer_url = getMode() + "user/about";
    public static String agreement_url = getMode() + "user/information";
    //充值
    public static String wxpay_url = getMode() + "Wxpay/wxpay";
    public static String wxvippay_url = getMode() + "WxpayBuySupermember/wxpay";
    public static String alipay_url = getMode() + "Alipay/alipay";
    public static String aliViPpay_url = getMode() + "AlipayBuySupermember/alipay";
    public static String JZpay_url = getMode() + "Jzpay/pay";
    public static String search_ptb_url = getMode() + "Pay/index";
    public static String ptb_record_url = getMode() + "Pay/ptbRecord";
    public static String ptb_gameRecord_url = getMode() + "Pay/gameRecord";
    //邀请界面
    public static String get_invate_url = getMode() + "Invited/getlist";
    //更新应用
    public static String get_update_url = getMode() + "Update/versionCode";
    //极光推送
    public static String get_jpush_url = URL_WWW + "Apicloud/Getjpush/start";
    //礼包商城
    public static String get_mall_index_url = getMode() + "Shop/index";//礼包商城接口

    public static String get_mall_detail_url = getMode() + "Shop/gift";//礼包详情接口
    public static String get_mall_list_url = getMode() + "Shop/listgift";//礼包列表接口
    public static String get_exchage_record_url = getMode() + "Shop/score";//参数：积分（额外参数:page=1 页码）  兑换记录列表(全服兑换记录/我的兑换记录)


    public static String get_mall_dogift_url = getMode() + "Shop/dogift";//参数：gift_id     对应字段gift_id
    public static String get_mall_score_url = getMode() + "Shop/checkjf";//检测是否有积分
    public static String get_mall_coin_url = getMode() + "GoldCoin/getcoin";//礼包限时礼包列表
    public static String get_exchange_coin_url = getMode() + "GoldCoin/exchangedjq";//兑换代金券
    public static String put_address__url = getMode() + "Shop/addaddress";//提交收货地址
    public static String get_make_score__url = getMode() + "Shop/task";//赚取积分


    public static String get_mall_sign__url = getMode() + "Shop/signin";
    public static String mall_gettask_url = getMode() + "Shop/gettask";


    public static String signlog_log_url = getMode() + "Shop/signin_log";//参数：uid
    public static String exchange_game_url = getMode() + "GoldCoin/gamelist";


    /****************  游客登录 ****************/
    public static final String URL_USER_TOURIST = URL_WWW + "Sdkapi/visitors/visitors";

    /****************  微信登录绑定 ****************/

    public static final String URL_WEICHAT_LOGIN = URL_WWW + "Sdkapi/Login/bang_handle";

    /****************  分包链接 ****************/
    public static final String url_game_fenbao = "http://m.gamechannel.example/game/fanbao";

    /**
     * Like url_game_fenbao above, a fixed absolute address that ignores isDebug, URL_WWW and the
     * gamebox.server property.
     */
    public static final String DOWN_LOAD_NEW = "http://m.gamechannel.example/channel/one/game";
}
