/*
 * Robolectric tests drive the game-account trading screens against a test server reached through
 * Screens: each test builds an activity, clicks its views, then builds the next activity from the
 * intent the previous one started (next). Asynchronous list, dialog and network updates are
 * awaited by polling Screens.waitFor rather than by fixed sleeps. Results from picker screens are
 * handed back by hand with receiveResult, because Robolectric only records a started activity and
 * never returns its result on its own. Server effects are checked by searching the JSON text of
 * Screens.server().state(), and SMS codes are read back from the server.
 */
package com.eldenix.gamebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.fragment.DialogDealBuyNotice;
import com.eldenix.gamebox.fragment.DialogDealHowtouse;
import com.eldenix.gamebox.fragment.DialogDealSellInput;
import com.eldenix.gamebox.fragment.DialogDealSellNotice;
import com.eldenix.gamebox.fragment.DialogDealSellSure;
import com.eldenix.gamebox.ui.DealActivity;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.ServiceActivity;
import com.eldenix.gamebox.ui.DealDetailActivity;
import com.eldenix.gamebox.ui.DealDynamicActivity;
import com.eldenix.gamebox.ui.DealGameFilterActivity;
import com.eldenix.gamebox.ui.DealNoticeActivity;
import com.eldenix.gamebox.ui.DealPayActivity;
import com.eldenix.gamebox.ui.DealRecordActivity;
import com.eldenix.gamebox.ui.DealSellActivity;
import com.eldenix.gamebox.ui.DealSellSelectActivity;
import com.eldenix.gamebox.ui.DealServiceActivity;
import com.eldenix.gamebox.ui.DealServiceDetailActivity;
import com.eldenix.gamebox.ui.JZWebPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trading game accounts: browse, view, buy, sell, trade records, notice and help pages. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
    @Before
    public void setUp() {
        Screens.fresh();
        // External storage must report mounted, or the files that pickScreenshots writes under
        // getExternalStorageDirectory could not be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Covers the default order, the price sort, the game filter round trip, paging of the
     * recent-deals list and the dynamic screen reached from the notice icon.
     */
    @Test
    public void browseSortsFiltersByGameAndPagesTheSoldDeals() {
        final DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        final RecyclerView list = deal.findViewById(R.id.deal_recycler);
        // waitRows passes once at least two rows are loaded, not exactly two, so the later checks
        // look at text positions rather than counts.
        waitRows(list, 2);
        assertOrder(list, "星辰远征成品号", "剑影江湖满级号");    // newest first
        deal.findViewById(R.id.rank_price).performClick();      // price, high to low
        waitRows(list, 2);
        assertOrder(list, "剑影江湖满级号", "星辰远征成品号");

        // getNextStartedActivity takes the filter intent off the queue, and the same intent object
        // is later passed to receiveResult so the result matches this request.
        deal.findViewById(R.id.filtrate_game).performClick();
        Intent asked = shadowOf(deal).getNextStartedActivity();
        DealGameFilterActivity filter = Robolectric.buildActivity(DealGameFilterActivity.class, asked).setup().get();
        // Searching with an empty box must stop with a toast before any lookup.
        filter.findViewById(R.id.search_text).performClick();
        assertEquals("请输入游戏名", ShadowToast.getTextOfLatestToast());
        ((EditText) filter.findViewById(R.id.edit_search_game_name)).setText("剑影");
        filter.findViewById(R.id.search_text).performClick();
        RecyclerView games = filter.findViewById(R.id.recycler_filter);
        View game = row(games, 0);
        assertTrue(Screens.texts(game).contains("1个在售"));
        game.performClick();
        // Delivers the filter's result code and intent to the trade screen as if the filter had
        // finished; the list then reloads for that game alone, so the wait is for exactly one row.
        shadowOf(deal).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return data(list).size() == 1;
            }
        });
        assertTrue(Screens.texts(list).contains("剑影江湖满级号"));

        // The status popup is found through the application shadow's latest popup window; its
        // second option switches to recent sold deals.
        deal.findViewById(R.id.filtrate_status).performClick();  // recent deals: 11 sold, two pages
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_pop_2).performClick();
        // The first page holds ten rows, and scrolling to index size (one past the last row) asks
        // for the next page; index 10 is therefore the first row of page two.
        waitRows(list, 10);
        list.scrollToPosition(data(list).size());
        waitRows(list, 11);
        assertEquals("王城争霸成品号3", ((com.eldenix.gamebox.domain.DealBean.CBean.ListsBean) data(list).get(10)).getTitle());

        deal.findViewById(R.id.image_notice).performClick();
        DealDynamicActivity dynamic = next(deal, DealDynamicActivity.class);
        waitRows((RecyclerView) dynamic.findViewById(R.id.recycler_dynamic), 10);
        // Screens.texts is compared as view texts joined by newlines, so title, game and price
        // must sit in adjacent views in that order.
        assertTrue(Screens.texts(dynamic).contains("王城争霸成品号3\n王城争霸\n35"));
    }

    /**
     * Opens both listed deals in turn; each click starts one detail screen, which next consumes so
     * the following click is checked on its own intent.
     */
    @Test
    public void aListingShowsItsDetailsAndPicturesAndAskedToBuyWithoutLoginSendsToLogin() {
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        RecyclerView list = deal.findViewById(R.id.deal_recycler);
        waitRows(list, 2);
        for (int i = 0; i < 2; i++) {
            row(list, i).performClick();
            final DealDetailActivity detail = next(deal, DealDetailActivity.class);
            // A non-empty title is the sign that the detail reply has arrived and been bound.
            waitText(detail, R.id.text_info_title);
            String shown = Screens.texts(detail);
            // The picture container gets one child per listing picture, so its child count equals
            // the listing's number of pictures.
            int pictures = ((ViewGroup) detail.findViewById(R.id.container_image_show)).getChildCount();
            if (i == 0) {
                assertTrue(shown, shown.contains("星辰远征成品号") && shown.contains("星辰1服") && shown.contains("88"));
                assertEquals(1, pictures);
            } else {
                assertTrue(shown, shown.contains("剑影江湖满级号") && shown.contains("此小号已经创建60天，累计充值680元"));
                assertEquals(2, pictures);
                detail.findViewById(R.id.btn_buy).performClick();
                assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
                // Only the class name's ending is checked, so the login screen's package is not
                // fixed here.
                assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
            }
        }
    }

    /**
     * Buys the second listing (388) twice, once per pay method, and checks that orders exist but
     * nothing is marked paid.
     */
    @Test
    public void buyingWithWeChatOrAlipayOpensTheCashierAndTheOrderStaysUnpaid() {
        Screens.logIn("gamer01", "123456");
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        RecyclerView list = deal.findViewById(R.id.deal_recycler);
        waitRows(list, 2);
        row(list, 1).performClick();
        DealDetailActivity detail = next(deal, DealDetailActivity.class);
        waitText(detail, R.id.text_info_title);
        detail.findViewById(R.id.btn_buy).performClick();
        final DealPayActivity pay = next(detail, DealPayActivity.class);
        View notice = dialog(pay, DialogDealBuyNotice.class);
        // With the agreement box unticked the confirm button leaves the notice open; dialog
        // returns null only once the fragment is gone or detached.
        notice.findViewById(R.id.verity_button).performClick();           // not ticked: it stays
        assertNotNull(dialog(pay, DialogDealBuyNotice.class));
        ((CheckBox) notice.findViewById(R.id.rb_select)).setChecked(true);
        notice.findViewById(R.id.verity_button).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(pay, DialogDealBuyNotice.class) == null;
            }
        });
        assertTrue(Screens.texts(pay).contains("剑影江湖满级号\n剑影江湖\n388"));

        // Each pass picks a pay method, presses pay and expects the cashier web page to load an
        // order URL on the test server; the loop runs once for WeChat, then once for Alipay.
        for (int way : new int[]{R.id.image_wx_check, R.id.image_zfb_check}) {
            pay.findViewById(way).performClick();
            pay.findViewById(R.id.btn_pay).performClick();
            JZWebPayActivity web = next(pay, JZWebPayActivity.class);
            final WebView page = web.findViewById(R.id.JzWeb);
            Screens.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The cashier loads its URL after an order reply, so the check polls the
                    // shadow's last loaded URL instead of reading it straight away.
                    return shadowOf(page).getLastLoadedUrl() != null;
                }
            });
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Screens.server().base() + "/Cdcloud/pay/page?orderid="));
        }
        String state = Screens.server().state();
        // The server must hold a deal order with the buyer, amount, subject and WeChat pay way;
        // the later assertions require an Alipay order too, no paid status, and the listing still
        // at status 1 with its picture.
        assertTrue(state, state.contains("\"kind\":\"deal\",\"uid\":\"1\",\"username\":\"gamer01\",\"amount\":\"388\",\"subject\":\"剑影江湖满级号\",\"payway\":\"微信\",\"time\""));
        assertTrue(state, state.contains("\"payway\":\"支付宝\""));
        assertFalse(state, state.contains("已支付"));
        assertTrue(state, state.contains("\"status\":1,\"remark\":\"\",\"pics\":[\"" + Screens.server().base() + "/img/deal1_1.png"));

        DealRecordActivity records = Robolectric.buildActivity(DealRecordActivity.class).setup().get();
        // Tab 1 is the bought list; the unpaid orders above must not show up there, leaving only
        // the purchase the server starts with.
        RecyclerView bought = tab(records, 1);
        waitRows(bought, 1);
        assertEquals(1, data(bought).size());                   // only the seeded purchase
        assertFalse(Screens.texts(bought).contains("剑影江湖满级号"));
    }

    /**
     * Walks the whole sell flow: notice, game and account pick, form fields, three screenshots, a
     * wrong SMS code, the right one, and the new listing heading the trade list.
     */
    @Test
    public void sellingSubmitsTheListingWithItsScreenshotsAfterTheSmsCode() throws Exception {
        Screens.logIn("gamer01", "123456");
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        deal.findViewById(R.id.image_sell).performClick();
        final DealSellActivity sell = next(deal, DealSellActivity.class);
        View notice = dialog(sell, DialogDealSellNotice.class);
        ((CheckBox) notice.findViewById(R.id.rb_select)).setChecked(true);
        notice.findViewById(R.id.verity_button).performClick();

        sell.findViewById(R.id.select_game_root).performClick();
        Intent asked = shadowOf(sell).getNextStartedActivity();
        DealSellSelectActivity select = Robolectric.buildActivity(DealSellSelectActivity.class, asked).setup().get();
        // Row 1 of the game list and row 0 of that game's accounts; the result goes back through
        // receiveResult like the filter above.
        row((RecyclerView) select.findViewById(R.id.recycler_game_select), 1).performClick();   // 王城争霸
        row((RecyclerView) select.findViewById(R.id.recycler_xiaohao_select), 0).performClick();
        select.findViewById(R.id.btn_sure).performClick();
        shadowOf(sell).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("王城小号", ((TextView) sell.findViewById(R.id.show_xiaohao)).getText().toString());

        ((EditText) sell.findViewById(R.id.input_zone)).setText("王城9服");
        ((EditText) sell.findViewById(R.id.input_price)).setText("200");
        // Earnings update as the price is typed: 200 yuan shows 1900 platform coins here, and 40
        // shows 350 in the next test, which fits a fee taken off the price with the rest
        // multiplied by ten.
        assertEquals("1900平台币", ((TextView) sell.findViewById(R.id.show_earnings)).getText().toString());
        type(sell, R.id.title_root, "王城争霸百级战将号");
        type(sell, R.id.description_root, "三位神将，城池十座，帮会会长");
        type(sell, R.id.secondpwd_root, "仓库密码2468");
        pickScreenshots(sell, 3);

        sell.findViewById(R.id.btn_sell).performClick();
        View sure = dialog(sell, DialogDealSellSure.class);
        // The confirm dialog repeats the earnings figure computed on the form.
        assertTrue(Screens.texts(sure).contains("本次出售可得1900平台币"));
        sure.findViewById(R.id.btn_send).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code is requested for the seller's phone number; the wait ends once the
                // server has recorded a code for it.
                return Screens.server().lastSmsCode("13800000001") != null;
            }
        });
        ((CheckBox) sure.findViewById(R.id.check_know)).setChecked(true);
        ((EditText) sure.findViewById(R.id.edit_yzm)).setText("000000");
        sure.findViewById(R.id.btn_sure).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) sure.findViewById(R.id.edit_yzm)).setText(Screens.server().lastSmsCode("13800000001"));
        sure.findViewById(R.id.btn_sure).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(sell).peekNextStartedActivity() != null;
            }
        });
        // After a successful listing the form opens the trade records screen.
        assertEquals(DealRecordActivity.class.getName(), shadowOf(sell).getNextStartedActivity().getComponent().getClassName());
        String state = Screens.server().state();
        // (?s) lets .* cross line breaks in the state text; the listing must carry the chosen game
        // and account ids, price, earnings, title, description, second password, zone, status 1
        // and exactly three picture URLs.
        assertTrue(state, state.matches("(?s).*\"uid\":\"1\",\"gid\":\"2\",\"xiaohao_id\":\"102\",\"deviceType\":\"安卓\",\"prices\":\"200\","
                + "\"gathering\":\"1900\",\"title\":\"王城争霸百级战将号\",\"describe\":\"三位神将，城池十座，帮会会长\",\"secondary_code\":\"仓库密码2468\","
                + "\"server\":\"王城9服\",\"status\":1,\"remark\":\"\",\"pics\":\\[\"[^\"]+\",\"[^\"]+\",\"[^\"]+\"\\].*"));

        DealActivity again = Robolectric.buildActivity(DealActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.deal_recycler);
        // The new listing joins the two existing ones and, being newest, is first in the default
        // order.
        waitRows(list, 3);
        assertTrue(Screens.texts(list).startsWith("王城争霸百级战将号\n王城争霸\n200"));
    }

    /**
     * The form checks, in this order, game, price floor, title and screenshot count; each failing
     * press shows a toast and never reaches the confirm dialog.
     */
    @Test
    public void theSellFormChecksGamePriceAndScreenshotsBeforeAskingForTheCode() throws Exception {
        Screens.logIn("gamer01", "123456");
        final DealSellActivity sell = Robolectric.buildActivity(DealSellActivity.class).setup().get();
        sell.findViewById(R.id.btn_sell).performClick();
        assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast());

        sell.findViewById(R.id.select_game_root).performClick();
        Intent asked = shadowOf(sell).getNextStartedActivity();
        DealSellSelectActivity select = Robolectric.buildActivity(DealSellSelectActivity.class, asked).setup().get();
        row((RecyclerView) select.findViewById(R.id.recycler_game_select), 0).performClick();
        // The account row view is held so it can be tapped again; a second tap clears the pick and
        // sure then refuses to finish, and a third tap picks it again.
        View account = row((RecyclerView) select.findViewById(R.id.recycler_xiaohao_select), 0);
        account.performClick();
        account.performClick();                                   // a second tap unselects it
        select.findViewById(R.id.btn_sure).performClick();
        assertFalse(select.isFinishing());
        account.performClick();
        select.findViewById(R.id.btn_sure).performClick();
        shadowOf(sell).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((EditText) sell.findViewById(R.id.input_zone)).setText("星辰3服");

        EditText price = sell.findViewById(R.id.input_price);
        price.setText("40");                                       // fee at least 5 yuan
        assertEquals("350平台币", ((TextView) sell.findViewById(R.id.show_earnings)).getText().toString());
        // A price of 5 is below the floor in the toast, while 60 passes and the next missing
        // field, the title, is reported.
        price.setText("5");
        sell.findViewById(R.id.btn_sell).performClick();
        assertEquals("不低于6元", ShadowToast.getTextOfLatestToast());
        price.setText("60");
        sell.findViewById(R.id.btn_sell).performClick();
        assertEquals("请设置标题", ShadowToast.getTextOfLatestToast());
        // An empty price must fail the same floor check, not pass as if no price were needed.
        price.setText("");                                         // cleared: no price is left
        sell.findViewById(R.id.btn_sell).performClick();
        assertEquals("不低于6元", ShadowToast.getTextOfLatestToast());
        price.setText("60");
        sell.findViewById(R.id.title_root).performClick();
        // The title row opens the input dialog, which rejects fewer than six characters with a
        // toast and accepts the nine-character title.
        View input = dialog(sell, DialogDealSellInput.class);
        ((EditText) input.findViewById(R.id.edit_title_input)).setText("短标题");
        input.findViewById(R.id.button_commit).performClick();
        assertEquals("您输入的内容少于6个字", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.edit_title_input)).setText("星辰远征战舰号出售");
        input.findViewById(R.id.button_commit).performClick();
        // Two screenshots with no earlier pictures are one short of the three required.
        pickScreenshots(sell, 2);
        sell.findViewById(R.id.btn_sell).performClick();
        assertEquals("游戏截图不少于3张", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(sell, DialogDealSellSure.class));
    }

    /**
     * player2 owns listings in the records tabs; the test pages the sold tab, takes a selling
     * listing down, opens it, then edits and resubmits it.
     */
    @Test
    public void recordsShowEachKindTakeAListingDownAndChangeIt() throws Exception {
        Screens.logIn("player2", "654321");
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        deal.findViewById(R.id.image_deal_record).performClick();
        DealRecordActivity records = next(deal, DealRecordActivity.class);
        final RecyclerView sold = tab(records, 3);
        waitRows(sold, 10);
        // Tab 3 holds sold deals; scrolling to index 10 loads page two, and scrolling back to 0 is
        // needed because row waits until the view holder at that position exists.
        sold.scrollToPosition(10);
        waitRows(sold, 11);                                        // two pages of sold deals
        sold.scrollToPosition(0);
        assertTrue(Screens.texts(row(sold, 0)).equals("王城争霸成品号13\n王城争霸\n85\n已出售\n"));

        final RecyclerView selling = tab(records, 2);
        waitRows(selling, 2);
        View first = row(selling, 0);
        assertEquals("星辰远征成品号\n星辰远征\n88\n出售中\n下架\n", Screens.texts(first));
        // Taking a listing down turns its button into a modify one and sets its status on the
        // server to -2.
        first.findViewById(R.id.text_offshelf).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "下架成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(Screens.texts(row(selling, 0)).contains("已下架\n修改"));
        assertTrue(Screens.server().state().contains("\"title\":\"星辰远征成品号\",\"describe\":\"三艘紫色星舰\",\"secondary_code\":\"\",\"server\":\"星辰1服\",\"status\":-2"));

        row(selling, 0).performClick();
        DealDetailActivity detail = next(records, DealDetailActivity.class);
        waitText(detail, R.id.text_info_title);
        assertTrue(Screens.texts(detail).contains("已下架\n修改"));
        // Modify opens the sell form with the listing's fields filled in from the server.
        row(selling, 0).findViewById(R.id.text_modify).performClick();
        final DealSellActivity change = next(records, DealSellActivity.class);
        final RecyclerView photos = change.findViewById(R.id.recycler_photo);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return data(photos).size() == 2;                    // the listing's picture, then the add tile
            }
        });
        assertTrue(Screens.texts(change).contains("星辰小号二\n设备\n安卓\n区服\n星辰1服\n售价(元)\n88"));
        ((EditText) change.findViewById(R.id.input_price)).setText("99");
        change.findViewById(R.id.btn_sell).performClick();
        // The listing's one existing picture counts toward the minimum: 1 alone fails, and 1 plus
        // the 2 added below makes 3, which passes.
        assertEquals("游戏截图不少于3张", ShadowToast.getTextOfLatestToast());
        pickScreenshots(change, 2);
        change.findViewById(R.id.btn_sell).performClick();
        final View sure = dialog(change, DialogDealSellSure.class);
        sure.findViewById(R.id.btn_send).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.server().lastSmsCode("13800000002") != null;
            }
        });
        ((EditText) sure.findViewById(R.id.edit_yzm)).setText(Screens.server().lastSmsCode("13800000002"));
        ((CheckBox) sure.findViewById(R.id.check_know)).setChecked(true);
        // With a valid code and the tick, the form finishes and the server's listing 2 holds the
        // new price 99.
        sure.findViewById(R.id.btn_sure).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertTrue(Screens.server().state().contains("\"id\":\"2\",\"uid\":\"2\",\"gid\":\"1\",\"xiaohao_id\":\"202\",\"deviceType\":\"安卓\",\"prices\":\"99\""));
    }

    /**
     * The bought tab's row for gamer01 offers a how-to-use dialog, and the row itself opens the
     * detail screen in its bought state.
     */
    @Test
    public void aBoughtAccountShowsHowToUseIt() {
        Screens.logIn("gamer01", "123456");
        final DealRecordActivity records = Robolectric.buildActivity(DealRecordActivity.class).setup().get();
        RecyclerView bought = tab(records, 1);
        waitRows(bought, 1);
        View record = row(bought, 0);
        assertEquals("王城争霸成品号3\n王城争霸\n35\n已购买\n如何使用\n", Screens.texts(record));
        record.findViewById(R.id.text_howtouse).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(records, DialogDealHowtouse.class) != null;
            }
        });
        // The dialog's back image dismisses it; the wait confirms the fragment is gone.
        dialog(records, DialogDealHowtouse.class).findViewById(R.id.image_back).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(records, DialogDealHowtouse.class) == null;
            }
        });
        record.performClick();
        DealDetailActivity detail = next(records, DealDetailActivity.class);
        waitText(detail, R.id.text_info_title);
        assertTrue(Screens.texts(detail).contains("王城争霸成品号3"));
        assertTrue(Screens.texts(detail).contains("王城小号3") && Screens.texts(detail).contains("此小号已经创建33天，累计充值150元"));
        assertTrue(Screens.texts(detail).contains("已购买\n如何使用"));
    }

    /**
     * Checks the notice page, the four help pages and their contact link, and the login prompt for
     * selling without a login.
     */
    @Test
    public void theNoticeAndHelpPagesOpenFromTheTradeScreen() {
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        deal.findViewById(R.id.toolbar_more).performClick();
        DealNoticeActivity notice = next(deal, DealNoticeActivity.class);
        assertTrue(Screens.texts(notice).contains("交易须知：买家付款后，角色转入买家账号"));
        deal.findViewById(R.id.image_contact_service).performClick();
        DealServiceActivity service = next(deal, DealServiceActivity.class);
        int[] rows = {R.id.service_1_root, R.id.service_2_root, R.id.service_3_root, R.id.service_4_root};
        String[] titles = {"返利帮助", "充值帮助", "账户安全", "其他帮助"};
        // Each help row opens a detail page whose title matches the row and in which only the row
        // with the same index is visible.
        for (int i = 0; i < 4; i++) {
            service.findViewById(rows[i]).performClick();
            DealServiceDetailActivity help = next(service, DealServiceDetailActivity.class);
            assertEquals(titles[i], ((TextView) help.findViewById(R.id.toolbar_title)).getText().toString());
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, help.findViewById(rows[j]).getVisibility() == View.VISIBLE);
            }
        }
        service.findViewById(R.id.contact_text_right).performClick();   // 联系客服
        next(service, ServiceActivity.class);
        // Tried with no login, so the sell icon answers with the login toast.
        deal.findViewById(R.id.image_sell).performClick();           // selling needs a login
        assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two game pages for different gids are open at once; the first page's trading tab must still
     * page through listings of its own game, gid 6.
     */
    @Test
    public void aGamesTradingTabPagesThroughItsOwnListings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsLIActivity.class).putExtra("gid", "6");
        GameDetailsLIActivity game = Robolectric.buildActivity(GameDetailsLIActivity.class, intent).setup().get();
        final ViewPager tabs = game.findViewById(R.id.vp_game_details);
        Screens.waitFor(() -> tabs.getAdapter() != null);
        // another game's page, opened later, leaves this page its own listings
        GameDetailsLIActivity other = Robolectric.buildActivity(GameDetailsLIActivity.class, new Intent(intent).putExtra("gid", "4")).setup().get();
        final ViewPager otherTabs = other.findViewById(R.id.vp_game_details);
        Screens.waitFor(() -> otherTabs.getAdapter() != null);
        // tv_4 switches the pager to the trading tab, whose list is then found on the same
        // activity by id.
        game.findViewById(R.id.tv_4).performClick();
        RecyclerView list = game.findViewById(R.id.fragment_deal);
        waitRows(list, 10);
        list.scrollToPosition(data(list).size());
        waitRows(list, 11);
        // The eleventh row, the first on page two, is a listing of the first page's game.
        assertEquals("萌宠农场牧场号11", ((com.eldenix.gamebox.domain.DealBean.CBean.ListsBean) data(list).get(10)).getTitle());
    }

    /**
     * When page two fails to load the list shows a retry footer, and tapping it loads the missing
     * row.
     */
    @Test
    public void aGamesTradingTabOffersARetryWhenANextPageFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsLIActivity.class).putExtra("gid", "6");
        GameDetailsLIActivity game = Robolectric.buildActivity(GameDetailsLIActivity.class, intent).setup().get();
        final ViewPager tabs = game.findViewById(R.id.vp_game_details);
        Screens.waitFor(() -> tabs.getAdapter() != null);
        game.findViewById(R.id.tv_4).performClick();
        final RecyclerView list = game.findViewById(R.id.fragment_deal);
        waitRows(list, 10);
        // Screens.offline is called after the first page has loaded, so only the next-page request
        // meets the failure.
        Screens.offline();
        list.scrollToPosition(data(list).size());
        Screens.waitFor(() -> Screens.texts(list).contains("加载失败，请点我重试"));
        Screens.server();
        // With ten data rows at positions 0 to 9, position 10 is the footer holding the retry
        // text.
        row(list, 10).performClick();
        waitRows(list, 11);
    }

    /**
     * startSelf opens a second trade screen limited to one game, whose list and filter label stay
     * on that game; the first screen then gets two sort taps in a row.
     */
    @Test
    public void theListKeepsTheGameItWasOpenedForAndTheLastOfTwoQuickSorts() {
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        DealActivity.startSelf(deal, "剑影江湖");
        DealActivity game = next(deal, DealActivity.class);
        RecyclerView only = game.findViewById(R.id.deal_recycler);
        waitRows(only, 1);
        assertEquals(1, data(only).size());
        assertEquals("剑影江湖", ((TextView) game.findViewById(R.id.filtrate_game_name)).getText().toString());

        RecyclerView list = deal.findViewById(R.id.deal_recycler);
        waitRows(list, 10);
        deal.findViewById(R.id.rank_price).performClick();      // price, high to low
        // Both sort requests go out, and the rows must come from the second, low-to-high one
        // whichever reply lands last.
        deal.findViewById(R.id.rank_price).performClick();      // at once low to high: its reply alone counts
        waitRows(list, 10);
        assertEquals("萌宠农场牧场号1", ((com.eldenix.gamebox.domain.DealBean.CBean.ListsBean) data(list).get(0)).getTitle());
    }

    /**
     * The sure button must do nothing until the tick is set; tap sends real touch events, so a
     * button that is not clickable ignores them, unlike performClick.
     */
    @Test
    public void theSellConfirmNeedsTheTick() throws Exception {
        Screens.logIn("player2", "654321");
        final DealSellActivity change = Robolectric.buildActivity(DealSellActivity.class, modify()).setup().get();
        View sure = confirm(change);
        sure.findViewById(R.id.btn_send).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.server().lastSmsCode("13800000002") != null;
            }
        });
        ((EditText) sure.findViewById(R.id.edit_yzm)).setText(Screens.server().lastSmsCode("13800000002"));
        tap(sure.findViewById(R.id.btn_sure));                    // not ticked: nothing is sent
        // Waits two seconds of wall time to give an unwanted submit a chance to finish the form
        // before checking that it did not.
        final long end = System.currentTimeMillis() + 2000;
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        assertFalse(change.isFinishing());
        ((CheckBox) sure.findViewById(R.id.check_know)).setChecked(true);
        tap(sure.findViewById(R.id.btn_sure));
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
    }

    /**
     * Recreating the activity while the confirm dialog or the title input dialog is open must
     * leave a dialog that can still be used or closed.
     */
    @Test
    public void theSellDialogsOpenedBeforeARotationCloseOrStayWithoutCrashing() throws Exception {
        Screens.logIn("player2", "654321");
        ActivityController<DealSellActivity> controller = Robolectric.buildActivity(DealSellActivity.class, modify()).setup();
        confirm(controller.get());
        // After recreate the old activity is gone, so the activity and the dialog view are looked
        // up again from the controller.
        controller.recreate();
        DealSellActivity change = controller.get();
        View sure = dialog(change, DialogDealSellSure.class);
        ((CheckBox) sure.findViewById(R.id.check_know)).setChecked(true);
        sure.findViewById(R.id.btn_sure).performClick();
        sure.findViewById(R.id.btn_cancel).performClick();

        change.findViewById(R.id.title_root).performClick();
        controller.recreate();
        change = controller.get();
        View input = dialog(change, DialogDealSellInput.class);
        ((EditText) input.findViewById(R.id.edit_title_input)).setText("星辰远征三舰成品号");
        input.findViewById(R.id.button_commit).performClick();
        assertNull(dialog(change, DialogDealSellInput.class));
    }

    @Test
    public void thePayPageOutlivesALoadWithNoAddress() {
        Screens.logIn("gamer01", "123456");
        Screens.offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JZWebPayActivity.class).putExtra("TYPE", "微信")
                .putExtra("PRICE", "388").putExtra("PRODUCTNAME", "剑影江湖满级号").putExtra("DEALID", "1");
        JZWebPayActivity web = Robolectric.buildActivity(JZWebPayActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.JzWeb);
        // onPageFinished is called by hand on the client the activity set on its WebView, since
        // the shadow loads no real page.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");   // the order failed: no page
        assertFalse(web.isFinishing());
    }

    // ---- helpers ----

    /** Opens the sell form for player2's listing 2 in modify mode. */
    private static Intent modify() {
        // Listing 2 is player2's listing, the one these tests open through the id extra to edit.
        return new Intent(RuntimeEnvironment.getApplication(), DealSellActivity.class).putExtra("id", "2");
    }

    /** Waits for the listing's picture, adds two screenshots, submits and returns the confirm dialog. */
    private static View confirm(final DealSellActivity change) throws Exception {
        // The list holds the listing's picture plus the add tile, so two entries mean the
        // listing's data has been bound.
        final RecyclerView photos = change.findViewById(R.id.recycler_photo);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return data(photos).size() == 2;
            }
        });
        pickScreenshots(change, 2);
        change.findViewById(R.id.btn_sell).performClick();
        return dialog(change, DialogDealSellSure.class);
    }

    /** A finger's tap: down and up on the view, which acts only if the view is clickable. */
    private static void tap(View view) {
        // Both events carry the same times and point (1, 1) inside the view; the click that
        // ACTION_UP posts runs only when the main looper is idled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so later calls see later
        // starts; the class check fails the test if another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View dialog(FragmentActivity activity, Class<?> type) {
        // Idling first runs pending fragment transactions, so a dialog just shown or dismissed is
        // seen in its new state.
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs are found by a tag equal to their class name; a fragment that is missing or no
        // longer added counts as closed and gives null.
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f == null || !f.isAdded() ? null : f.getView();
    }

    private static java.util.List<?> data(RecyclerView list) {
        // Works only for lists whose adapter is a BaseQuickAdapter; any other adapter throws
        // ClassCastException.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void waitRows(final RecyclerView list, final int n) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may be set after the activity is built, so a null adapter counts as
                // not ready yet.
                return list.getAdapter() != null && data(list).size() >= n;
            }
        });
    }

    private static View row(final RecyclerView list, final int i) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A holder exists only for positions laid out on screen, so callers scroll to a
                // far position before asking for it.
                return list.findViewHolderForAdapterPosition(i) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void assertOrder(RecyclerView list, String first, String second) {
        String shown = Screens.texts(list);
        // indexOf gives -1 for a missing text, so the check fails when the first is absent or the
        // second comes before it or is absent.
        assertTrue(shown, shown.indexOf(first) >= 0 && shown.indexOf(first) < shown.indexOf(second));
    }

    private static void waitText(final Activity activity, final int id) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Assumes the view with this id is a TextView in the activity's layout.
                return ((TextView) activity.findViewById(id)).getText().length() > 0;
            }
        });
    }

    private static RecyclerView tab(DealRecordActivity records, int index) {
        ViewPager pager = records.findViewById(R.id.view_pager_deal_record);
        // The wait's condition already holds, so it ends on its first check.
        pager.setCurrentItem(index);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // instantiateItem on a FragmentPagerAdapter returns the fragment already added for that
        // position, so the tab's existing page and its list are used rather than a new fragment.
        Fragment page = (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, index);
        return page.getView().findViewById(R.id.recycler_record);
    }

    /** Types into the sell form's input dialog opened by the given row and commits it. */
    private static void type(final DealSellActivity sell, int rowId, String text) {
        // The same input dialog serves title, description and second password; which field it
        // fills depends on the row clicked.
        sell.findViewById(rowId).performClick();
        View input = dialog(sell, DialogDealSellInput.class);
        ((EditText) input.findViewById(R.id.edit_title_input)).setText(text);
        input.findViewById(R.id.button_commit).performClick();
        // Waiting for the dialog to close keeps the next call from finding this dialog instead of
        // its own.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(sell, DialogDealSellInput.class) == null;
            }
        });
    }

    /** Taps the add tile and answers the image selector with n pictures written to the storage. */
    private static void pickScreenshots(DealSellActivity sell, int n) throws Exception {
        RecyclerView photos = sell.findViewById(R.id.recycler_photo);
        // The add tile is always the last entry, so its index is the list size minus one.
        row(photos, data(photos).size() - 1).findViewById(R.id.image_photo).performClick();
        Intent asked = shadowOf(sell).getNextStartedActivity();
        assertEquals("com.donkingliang.imageselector.ImageSelectorActivity", asked.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // File names repeat across calls, so a later call overwrites the earlier files; the
            // last byte is the index, so files of one call differ.
            File file = new File(Environment.getExternalStorageDirectory(), "shot" + i + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            out.close();
            paths.add(file.getPath());
        }
        // The selector's reply is faked with RESULT_OK and the file paths in the select_result
        // extra, which is how the form receives its chosen images.
        shadowOf(sell).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }
}
