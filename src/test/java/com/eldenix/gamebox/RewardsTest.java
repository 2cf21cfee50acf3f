/*
 * Drives the app's reward and payment screens end to end under Robolectric against the backend
 * that Screens runs on loopback, asserting on visible text, toasts, started intents and the
 * backend's state string. Each test starts from the seed data with no one logged in, usually logs
 * in through the real login screen, then builds activities, taps views and polls until the
 * expected answer shows. The polling helpers all go through Screens.waitFor, which runs the main
 * looper for up to twenty seconds. PayTask.answerPaid is static shared state, so tearDown puts it
 * back after every test.
 */
package com.eldenix.gamebox;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eldenix.gamebox.fragment.MessageChildFragment;
import com.eldenix.gamebox.network.HttpUrl;
import com.eldenix.gamebox.ui.CoinExchangeActivity;
import com.eldenix.gamebox.ui.DaliyActivity;
import com.eldenix.gamebox.ui.ExchageActivity;
import com.eldenix.gamebox.ui.ExchageRecordActivity;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.InvateActivity;
import com.eldenix.gamebox.ui.JZWebPayActivity;
import com.eldenix.gamebox.ui.LotteryActivity;
import com.eldenix.gamebox.ui.MakeScoreActivity;
import com.eldenix.gamebox.ui.MallActivity;
import com.eldenix.gamebox.ui.MallDetailActivity;
import com.eldenix.gamebox.ui.PaymentsRecordActivity;
import com.eldenix.gamebox.ui.PtbActivity;
import com.eldenix.gamebox.ui.RebateActivity;
import com.eldenix.gamebox.ui.RebateInfoActivity;
import com.eldenix.gamebox.ui.SplishActivity;
import com.eldenix.gamebox.ui.VIPActivity;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.view.AddressActivity;
import com.eldenix.gamebox.view.InvateDialog;
import com.eldenix.gamebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: recharge, VIP, rebates, points, mall, gold coins, lottery, invites, share and push. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Before
    public void setUp() {
        // Resetting the backend and logging out here keeps tests independent of their order, since
        // balances such as 200 points and 500 coins are read from the seed data.
        Screens.fresh();
    }

    @After
    public void tearDown() {
        // Only the VIP test sets this to true; without the reset, any later Alipay charge would
        // take the paid branch.
        PayTask.answerPaid = false;
    }

    @Test
    public void rechargeMakesAnUnpaidOrderOpenedInTheCashierAndListedInTheRecords() {
        Screens.logIn("gamer01", "123456");
        final PtbActivity ptb = Robolectric.buildActivity(PtbActivity.class).setup().get();
        // The tap waits until the page shows 30, so the amount buttons are used only once the
        // screen has drawn its answer.
        waitText(ptb, "30");
        ptb.findViewById(R.id.ptb_btn_300).performClick();
        ptb.findViewById(R.id.btn_zfb).performClick();
        ptb.findViewById(R.id.ptb_btn_charge).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // screen the activity started.
        JZWebPayActivity pay = Robolectric.buildActivity(JZWebPayActivity.class,
                shadowOf(ptb).getNextStartedActivity()).setup().get();
        final WebView web = (WebView) pay.findViewById(R.id.JzWeb);
        // The cashier loads its URL asynchronously, so the test polls until a URL has been
        // recorded.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Screens.server().base() + "/Cdcloud/pay/page?orderid="));
        // The page is fetched over real HTTP from the loopback backend, so the amount, method and
        // unpaid state come from the order the backend created.
        String page = fetch(url);
        assertTrue(page, page.contains("300.0平台币") && page.contains("支付宝") && page.contains("未支付"));

        // a typed amount of coins is charged at a tenth in yuan (decimals too), by WeChat this time
        ptb.findViewById(R.id.ptb_ll_4).performClick();
        ((EditText) ptb.findViewById(R.id.ptb_et)).setText("5");
        ptb.findViewById(R.id.btn_weixin).performClick();
        ptb.findViewById(R.id.ptb_btn_charge).performClick();
        Intent second = shadowOf(ptb).getNextStartedActivity();
        // Five coins at a tenth give 5 / 10 = 0.5 yuan; the zero delta demands exact equality.
        assertEquals(0.5, second.getDoubleExtra("price", 0), 0);
        Robolectric.buildActivity(JZWebPayActivity.class, second).setup();
        // Only building the cashier from the second intent creates that order, which is why the
        // backend state is polled for the 0.5 amount.
        waitState("\"amount\":\"0.5\"");

        final PaymentsRecordActivity records = Robolectric.buildActivity(PaymentsRecordActivity.class).setup().get();
        waitText(records, "微信");
        String shown = Screens.texts(records);
        // The records list must hold both orders, the earlier 300-coin Alipay one shown as 30 and
        // the WeChat one.
        assertTrue(shown, shown.contains("支付宝") && shown.contains("未支付") && shown.contains("30"));
        assertTrue(Screens.server().state().contains("\"state\":\"未支付\""));
        // Neither order may be marked paid, because the cashier only shows them.
        assertFalse(Screens.server().state().contains("已支付"));
    }

    @Test
    public void superVipEndsUnpaidWithWeChatAndAlipayAndShowsInGamePayments() {
        Screens.logIn("gamer01", "123456");
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        vip.findViewById(R.id.ptb_btn_300).performClick();
        vip.findViewById(R.id.ptb_btn_charge).performClick();
        // No method was tapped, so the charge goes the WeChat way and, with WeChat absent, ends in
        // the install toast.
        waitToast("请安装微信后在进行授权登录");

        vip.findViewById(R.id.btn_zfb).performClick();
        vip.findViewById(R.id.ptb_btn_1000).performClick();
        vip.findViewById(R.id.ptb_btn_charge).performClick();
        // With answerPaid still false, the Alipay branch reports failure.
        waitToast("支付失败！");

        // WeChat answers a payment request sent anyway through WXPayEntryActivity: cancelled
        WXAPIFactory.createWXAPI(vip, "").sendReq(new PayReq());
        // The WeChat answer screen is built from the intent sendReq started, and it toasts the
        // cancellation at once, with no waiting.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(vip).getNextStartedActivity()).setup();
        assertEquals("您取消了支付!", ShadowToast.getTextOfLatestToast());

        // the app's paid branch, with the Alipay stand-in set to answer paid by this test alone
        PayTask.answerPaid = true;
        vip.findViewById(R.id.ptb_btn_charge).performClick();
        // The 1000 option and Alipay are still selected, so this repeat tap takes the paid branch.
        waitToast("支付成功！");

        PaymentsRecordActivity records = Robolectric.buildActivity(PaymentsRecordActivity.class).setup().get();
        records.findViewById(R.id.payment_btn2).performClick();
        // The second tab lists in-game payments; the test waits for 140 to appear before it reads
        // the screen.
        waitText(records, "140");
        String shown = Screens.texts(records);
        // The WeChat attempt must leave no row in this tab.
        assertTrue(shown, shown.contains("49") && shown.contains("超级会员") && !shown.contains("微信"));
        // Even the paid branch must not mark anything paid on the backend.
        assertFalse(Screens.server().state().contains("已支付"));
    }

    @Test
    public void rebateIsAppliedForAndAFailedOneAppliedAgain() {
        Screens.logIn("gamer01", "123456");
        RebateActivity hub = Robolectric.buildActivity(RebateActivity.class).setup().get();
        waitText(hub, "王城争霸");

        RebateInfoActivity form = applyFor(hub, 0);
        form.findViewById(R.id.button_rebate_commit).performClick();
        // This toast and the next are asserted with no wait, so both checks run during the click
        // itself.
        assertEquals("区服信息为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.service_btn_qq).performClick();    // 联系客服, without the QQ app
        assertEquals("未安装手机qq", ShadowToast.getTextOfLatestToast());
        // submit returns only once the form finishes, which happens after an accepted application.
        submit(form, "星辰1服", "阿星");
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // a server the game does not have: the review fails it
        submit(applyFor(hub, 1), "星辰1服", "阿城");

        RebateActivity again = Robolectric.buildActivity(RebateActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.view_pager_event)).setCurrentItem(1);
        // A fresh hub is built so that its record page, page 1 of the pager, reloads from the
        // backend with the failed review.
        waitText(again, "申请失败");
        assertTrue(Screens.texts(again).contains("审核中"));
        row(again, R.id.recycler_rebate_record, 0).performClick();
        // Tapping a row still under review must start nothing; only the failed row opens a retry
        // form.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        row(again, R.id.recycler_rebate_record, 1).performClick();
        RebateInfoActivity retry = Robolectric.buildActivity(RebateInfoActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        submit(retry, "王城3服", "阿城");
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        String state = Screens.server().state();
        // The retried application must carry the new server name, and no application may keep the
        // failed state -1.
        assertTrue(state, state.contains("\"servername\":\"王城3服\"") && !state.contains("\"state\":\"-1\""));

        // an application already under review is not made twice
        submit(applyFor(hub, 0), "星辰2服", "阿星");
        // Row 0's first application is still under review, so a second one for the same recharge
        // is refused.
        assertEquals("该笔充值已申请过返利", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInGivesPointsOnceADayAndItsTaskRewardIsClaimedOnce() {
        Screens.logIn("gamer01", "123456");
        final DaliyActivity daily = Robolectric.buildActivity(DaliyActivity.class).setup().get();
        waitText(daily, "200");
        waitText(daily, "500");    // 金币
        daily.findViewById(R.id.daliy_btn).performClick();
        // Signing in adds 5 points and 10 coins: 200 becomes 205 and 500 becomes 510.
        waitText(daily, "205");
        waitText(daily, "510");
        assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", ((TextView) daily.findViewById(R.id.daliy_btn)).getText().toString());
        daily.findViewById(R.id.daliy_btn).performClick();
        // A second tap on the same day is refused by toast.
        waitToast("今日已签到");
        // the sign-in log marks the day on a new visit
        waitText(Robolectric.buildActivity(DaliyActivity.class).setup().get(), "已签到");

        MakeScoreActivity tasks = Robolectric.buildActivity(MakeScoreActivity.class).setup().get();
        waitText(tasks, "每日签到");
        // The third grid holds exactly one task.
        assertEquals(1, ((GridView) tasks.findViewById(R.id.makescore_item_gv3)).getAdapter().getCount());
        View claim = taskButton(tasks, "每日签到");
        assertEquals("领取奖励", ((TextView) claim).getText().toString());
        assertEquals("去做任务", ((TextView) taskButton(tasks, "会员专享")).getText().toString());
        claim.performClick();
        waitToast("领取成功");
        // The task reward is 10 points: 205 + 10 = 215.
        waitState("\"score\":215");
        claim.performClick();
        waitToast("奖励已领取");
        // A second claim is refused and the score stays at 215.
        assertTrue(Screens.server().state().contains("\"score\":215"));
    }

    @Test
    public void mallGoodsAreExchangedForPointsWithCodeAndShippingAddress() {
        Screens.logIn("gamer01", "123456");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        waitText(mall, "定制鼠标垫");
        mall.findViewById(R.id.mall_ll_virtual).performClick();
        ExchageActivity codes = Robolectric.buildActivity(ExchageActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        waitText(codes, "星辰远征兑换码");
        row(codes, R.id.mall_exchage_rv, 0).findViewById(R.id.exchage_btn_exchage).performClick();
        // The first code in the virtual goods list can be bought from the seed points.
        waitToast("兑换成功");

        mall.findViewById(R.id.mall_ll_material).performClick();
        ExchageActivity goods = Robolectric.buildActivity(ExchageActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        waitText(goods, "游戏盒子抱枕");
        row(goods, R.id.mall_exchage_rv, 0).findViewById(R.id.exchage_btn_exchage).performClick();
        // Row 0 of the physical goods costs more than the points left, so the exchange is refused.
        waitToast("积分不足");
        row(goods, R.id.mall_exchage_rv, 1).performClick();
        MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        waitText(detail, "实物奖品");
        detail.findViewById(R.id.malldetail_btn_exchage).performClick();
        waitToast("兑换成功");
        // The exchange through the detail screen spends the balance down to exactly 0.
        waitState("\"score\":0");

        goods.findViewById(R.id.exchage_btn_record).performClick();
        ExchageRecordActivity records = Robolectric.buildActivity(ExchageRecordActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        // Row 0 of the records is the physical item, row 1 the code bought first; the copy button
        // on row 1 puts that code on the clipboard.
        waitText(records, "礼包码：MALL-XC-01");
        row(records, R.id.mall_exchage_rv, 1).findViewById(R.id.exchage_btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MALL-XC-01", clip.getPrimaryClip().getItemAt(0).getText().toString());

        row(records, R.id.mall_exchage_rv, 0).findViewById(R.id.exchagerecord_tv_notwrite).performClick();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        address.findViewById(R.id.btn_address_submit).performClick();
        // With all address fields empty, submitting is refused at once and nothing is sent.
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_address_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_address_tel)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_address_detail)).setText("星港路1号");
        address.findViewById(R.id.btn_address_submit).performClick();
        waitState("\"address\":\"星港路1号\"");
        ExchageRecordActivity after = Robolectric.buildActivity(ExchageRecordActivity.class).setup().get();
        // A new records screen reloads the list and shows the saved address.
        waitText(after, "收获地址：星港路1号");
    }

    @Test
    public void goldCoinsBuyVouchersWhileTheyLast() {
        Screens.logIn("gamer01", "123456");
        final CoinExchangeActivity coins = Robolectric.buildActivity(CoinExchangeActivity.class).setup().get();
        waitText(coins, "500");
        waitText(coins, "星辰远征");
        ((EditText) coins.findViewById(R.id.rl_goldcoin_et_ptb)).setText("3");
        coins.findViewById(R.id.ptb_btn_charge).performClick();
        waitToast("兑换成功");
        // Three vouchers take 300 coins: 500 - 3 × 100 = 200.
        waitText(coins, "200");
        ((EditText) coins.findViewById(R.id.rl_goldcoin_et_ptb)).setText("5");
        coins.findViewById(R.id.ptb_btn_charge).performClick();
        // Five vouchers would need 500 coins against the 200 left, so the app refuses before any
        // request, and the backend keeps 200.
        assertEquals("你的金币不足，请确定兑换数量", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.server().state().contains("\"coin\":200"));
    }

    @Test
    public void lotteryPageIsTheStandInsForTheLoggedInUser() {
        Screens.logIn("gamer01", "123456");
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        String url = shadowOf((WebView) lottery.findViewById(R.id.wv_lottery)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Screens.server().base() + "/GoldBox/draw/index?username=gamer01&"));
        // The lottery page is served for the user named in the URL and shows the seed score of
        // 200.
        assertTrue(fetch(url).contains("您当前积分：200"));
    }

    @Test
    public void inviteAndGameShareReachEveryPlatformAndFailWithoutItsApp() throws Exception {
        Screens.logIn("gamer01", "123456");
        // Clearing the log makes shareErrors count only this test's share failures.
        ShadowLog.clear();
        InvateActivity invite = Robolectric.buildActivity(InvateActivity.class).setup().get();
        waitText(invite, "邀请越多，奖励越多");
        // The friend count is rendered as 0 and 个 on separate lines.
        assertTrue(Screens.texts(invite).contains("0\n个"));
        invite.findViewById(R.id.btn_invate).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof InvateDialog;
            }
        });
        shareEverywhere();

        GameDetailsLIActivity game = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", "2")).setup().get();
        waitText(game, "王城争霸");
        game.findViewById(R.id.gamedetail_iv_share).performClick();
        shareEverywhere();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two share sheets times four platforms give 8 failures, one logged per tap, since
                // none of the share apps is installed.
                return shareErrors() == 8;
            }
        });
        assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // a friend registers on the shared invite page and is counted
        String link = HttpUrl.URL_RELEASE + "welcome/index?uid=" + MyApplication.id;
        assertTrue(fetch(link).contains("name=\"user_login\""));
        // setDoOutput makes the connection a POST whose body is the registration form; reading
        // with the \A delimiter takes the whole reply as one string.
        HttpURLConnection form = (HttpURLConnection) new URL(link).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write("user_login=friend01&password=abc123".getBytes("UTF-8"));
        assertTrue(new Scanner(form.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("已注册"));
        // A fresh invite screen must now count one friend.
        waitText(Robolectric.buildActivity(InvateActivity.class).setup().get(), "1\n个");
    }

    @Test
    public void pushRegistersAtStartShowsAMessageAndOpensTheAppFromANotification() {
        final SplishActivity splash = Screens.splash();
        Application app = RuntimeEnvironment.getApplication();
        // Starting the app registers the device for push, and the backend must hold exactly that
        // registration id.
        waitState("\"pushRegistrations\":[\"" + JPushInterface.getRegistrationID(app) + "\"]");

        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        message.putExtra("cn.jpush.android.MESSAGE", "今晚八点开新服");
        app.sendBroadcast(message);
        // The app toasts the pushed text with a label and a trailing newline.
        waitToast("message : 今晚八点开新服\n");

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        app.sendBroadcast(opened);
        // Idling delivers the broadcast so the receiver can start its activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplishActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedRequestsLeaveTheRewardScreensAndListsUsable() throws Exception {
        // Everything is loaded while online first, so the offline phase works on screens already
        // showing data.
        Screens.logIn("gamer01", "123456");
        MakeScoreActivity tasks = Robolectric.buildActivity(MakeScoreActivity.class).setup().get();
        waitText(tasks, "绑定手机");
        View claim = taskButton(tasks, "绑定手机");
        ExchageActivity codes = Robolectric.buildActivity(ExchageActivity.class, new Intent().putExtra("type", "1")).setup().get();
        waitText(codes, "星辰远征兑换码");
        row(codes, R.id.mall_exchage_rv, 0).findViewById(R.id.exchage_btn_exchage).performClick();
        waitToast("兑换成功");
        ExchageRecordActivity records = Robolectric.buildActivity(ExchageRecordActivity.class).setup().get();
        waitText(records, "MALL-XC-01");
        CoinExchangeActivity coins = Robolectric.buildActivity(CoinExchangeActivity.class).setup().get();
        waitText(coins, "500");
        waitText(coins, "星辰远征");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list exists before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MessageChildFragment.getInstance(1)).commitNow();
        waitText(host, "星辰远征全新资料片上线");

        // offline: each screen opens, each tap and pull fails without closing the app
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so that it can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Both the device network and the backend are taken away; any request now fails.
        Screens.offline();
        DaliyActivity daily = Robolectric.buildActivity(DaliyActivity.class).setup().get();
        daily.findViewById(R.id.daliy_btn).performClick();
        Robolectric.buildActivity(CoinExchangeActivity.class).setup();
        coins.findViewById(R.id.ptb_btn_charge).performClick();
        claim.performClick();
        // Each tap and start while offline passes only if no exception escapes.
        row(codes, R.id.mall_exchage_rv, 0).findViewById(R.id.exchage_btn_exchage).performClick();
        Activity[] lists = {codes, records, host};
        // The two arrays are paired by index: each screen with its swipe layout.
        int[] pulls = {R.id.mall_exchage_srl, R.id.mall_exchage_srl, R.id.message_srl};
        for (int i = 0; i < lists.length; i++) {
            pull(lists[i], pulls[i]);
        }
        settle();
        for (int i = 0; i < lists.length; i++) {
            assertFalse(((SwipeRefreshLayout) lists[i].findViewById(pulls[i])).isRefreshing());
        }
        String shown = Screens.texts(codes) + Screens.texts(records) + Screens.texts(host);
        // The failed reloads must clear the lists rather than keep the old rows.
        assertFalse(shown, shown.contains("星辰远征兑换码") || shown.contains("MALL-XC-01") || shown.contains("资料片"));

        // back online, a pull shows the list again
        shadowOf(network).setActiveNetworkInfo(online);
        // Restarting the backend reloads it from the seed data.
        Screens.server();
        pull(codes, R.id.mall_exchage_srl);
        waitText(codes, "星辰远征兑换码");
    }

    /**
     * Taps the apply button on a rebate row and builds the form screen it starts.
     */
    private static RebateInfoActivity applyFor(Activity hub, int position) {
        row(hub, R.id.recycler_rebate, position).findViewById(R.id.button_rebate_apply).performClick();
        return Robolectric.buildActivity(RebateInfoActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits for the form to finish, so a submission the app refuses would time out here.
     */
    private static void submit(final RebateInfoActivity form, String zone, String role) {
        ((EditText) form.findViewById(R.id.rebate_info_zone)).setText(zone);
        ((EditText) form.findViewById(R.id.rebate_info_role_name)).setText(role);
        form.findViewById(R.id.button_rebate_commit).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    /**
     * Taps each platform icon on the latest shown invite share sheet, reshowing the sheet first
     * because each tap must dismiss it; if no such sheet was shown, the loop fails on a null
     * sheet.
     */
    private static void shareEverywhere() {
        int[] icons = {R.id.socialize_imageview_qq, R.id.socialize_imageview_qqzone,
                R.id.socialize_imageview_wechat, R.id.socialize_imageview_wechatzone};
        for (int icon : icons) {
            Dialog sheet = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof InvateDialog) {
                    sheet = shown;
                }
            }
            sheet.show();
            sheet.findViewById(icon).performClick();
            assertFalse(sheet.isShowing());
        }
    }

    /**
     * Counts the log entries whose message is the share-error text.
     */
    private static int shareErrors() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("分享错误".equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    /** A pull on the list: its spinner shows and its refresh listener runs. */
    private static void pull(Activity screen, int id) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(id);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // private listener is fetched by reflection and called directly.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the screens for a second and a half, long enough for failed requests to answer. */
    private static void settle() {
        // The wait condition is only the clock, so the looper runs for the full 1500 ms.
        final long until = System.currentTimeMillis() + 1500;
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    /**
     * Searches the three task grids in order and returns the button of the first item whose name
     * matches, failing with that name if none does.
     */
    private static View taskButton(MakeScoreActivity tasks, String name) {
        for (int grid : new int[]{R.id.makescore_item_gv1, R.id.makescore_item_gv2, R.id.makescore_item_gv3}) {
            GridView view = (GridView) tasks.findViewById(grid);
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                // getView with no view to reuse builds a fresh item, so the returned button is
                // wired by the adapter but not attached to the grid.
                View item = view.getAdapter().getView(i, null, view);
                if (name.equals(((TextView) item.findViewById(R.id.mall_item_tv_name)).getText().toString())) {
                    return item.findViewById(R.id.mall_item_btn);
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Waits until the list has laid out a holder at that position, then returns its item view.
     */
    private static View row(Activity activity, int list, final int position) {
        final RecyclerView view = (RecyclerView) activity.findViewById(list);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls until the screen's visible texts contain the given text.
     */
    private static void waitText(final Activity activity, final String text) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        });
    }

    /**
     * Polls the latest toast for exact equality, so a matching toast that a later one has replaced
     * no longer counts.
     */
    private static void waitToast(final String text) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Polls the backend state string until it contains the given fragment.
     */
    private static void waitState(final String text) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.server().state().contains(text);
            }
        });
    }

    /**
     * Reads the whole body as UTF-8 and turns any failure into a test failure.
     */
    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
