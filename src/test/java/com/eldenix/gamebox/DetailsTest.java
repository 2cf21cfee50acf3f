/*
 * Robolectric tests that drive the open-servers tab, the game details screen and three screens
 * built directly (NormalActivity, TestActivity and ImageActivity), and check what they show
 * against the backend's seeded data. Each test starts with Screens.fresh(). It then reaches
 * fragments and their RecyclerViews through BrowseTest's fragment and waitFor and the private
 * helpers rows, has, open and qian. Lists fill asynchronously, so checks on shown rows come after
 * a waitFor on the same text or view holder. Scroll-state changes go through RecyclerView's
 * private setScrollState by reflection, which fires the list's scroll listeners without a real
 * touch gesture.
 */
package com.eldenix.gamebox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.db.SaveUserInfoManager;
import com.eldenix.gamebox.fragment.CommentsFragment;
import com.eldenix.gamebox.fragment.DealFragment;
import com.eldenix.gamebox.fragment.GameDetailsNewServerFragment;
import com.eldenix.gamebox.fragment.GameDetialGiftFragment;
import com.eldenix.gamebox.fragment.JianjieFragment;
import com.eldenix.gamebox.fragment.WishesServerFragment;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.ImageActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.NormalActivity;
import com.eldenix.gamebox.ui.SplishActivity;
import com.eldenix.gamebox.ui.TestActivity;
import com.eldenix.gamebox.util.CommonFragmentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import static com.eldenix.gamebox.BrowseTest.assertStarted;
import static com.eldenix.gamebox.BrowseTest.fragment;
import static com.eldenix.gamebox.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 8, jobs 5, 7 and 8: open servers, game details, and the screens nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Runs Screens.fresh() before each test; two tests below change the server's store through
     * reflection and rely on starting from the state it sets up.
     */
    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void openServersByDayOpenTheirGame() throws Exception {
        MainActivity main = Screens.start();
        // The ll_message bar item shows the WishesServerFragment, whose pager holds three pages:
        // today, the day before, and earlier days.
        BrowseTest.bar(main, R.id.ll_message).performClick();
        View servers = fragment(main, WishesServerFragment.class).getView();
        ViewPager pager = servers.findViewById(R.id.view_pager_open_service);
        CommonFragmentAdapter<?> pages = (CommonFragmentAdapter<?>) pager.getAdapter();
        // seed: today 前线1服 王城4服 乐园1服; day 2 (yesterday) 江湖8服 星辰2服; earlier 星辰1服 王城3服
        final RecyclerView today = rows(pages.getItem(0));
        // Waits on the last of today's seeded names so the rows are bound before the content
        // checks below.
        waitFor(() -> Screens.texts(today).contains("乐园1服"));
        // Today's page has its own servers and none from the day before.
        assertTrue(Screens.texts(today).contains("前线1服") && !Screens.texts(today).contains("星辰2服"));
        // The radio buttons drive the pager: radio_button_immediate selects page 1.
        servers.findViewById(R.id.radio_button_immediate).performClick();
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView second = rows(pages.getItem(1));
        waitFor(() -> Screens.texts(second).contains("江湖8服") && Screens.texts(second).contains("星辰2服"));
        // radio_button_history selects page 2, which groups the servers older than the day before.
        servers.findViewById(R.id.radio_button_history).performClick();
        final RecyclerView history = rows(pages.getItem(2));
        waitFor(() -> Screens.texts(history).contains("王城3服") && Screens.texts(history).contains("星辰1服"));
        // Earlier days leave out today's servers.
        assertFalse(Screens.texts(history).contains("乐园1服"));

        // newest first: 王城3服 (two days ago) opens game 2
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null);
        // assertStarted returns the intent that was started, so the gid extra shows which game the
        // row points at.
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2", assertStarted(main, GameDetailsLIActivity.class).getStringExtra("gid"));

        // scrolled to the end of the only page: no more to load
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        // setScrollState is private, so setAccessible is needed before invoke.
        state.setAccessible(true);
        state.invoke(history, RecyclerView.SCROLL_STATE_DRAGGING);
        // Going from dragging to idle at the end of the list is what the load-more listener reacts
        // to; with a single page it answers with the toast checked below.
        state.invoke(history, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("数据已加载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneDragAtTheEndOfTheServersLoadsOnePage() throws Exception {
        // eighteen more servers open today: twenty-one, three pages of ten
        List<Object> all = (List<Object>) BrowseTest.field(BrowseTest.field(BrowseTest.field(Screens.server(), "store"), "s"), "servers");
        // Store$Server's no-arg constructor is not public, so it is made accessible before
        // newInstance.
        Constructor<?> server = Class.forName("backend.Store$Server").getDeclaredConstructor();
        server.setAccessible(true);
        // i runs from 10 to 27, adding 18 servers for game 3; with the three seeded for today that
        // is 21, so pages of ten give 10, then 20, then 21 rows.
        for (int i = 10; i < 28; i++) {
            Object added = server.newInstance();
            BrowseTest.setField(added, "sid", String.valueOf(i));
            BrowseTest.setField(added, "gid", "3");
            BrowseTest.setField(added, "servername", "乐园" + i + "服");
            BrowseTest.setField(added, "hour", 12);
            all.add(added);
        }
        MainActivity main = Screens.start();
        BrowseTest.bar(main, R.id.ll_message).performClick();
        ViewPager pager = fragment(main, WishesServerFragment.class).getView().findViewById(R.id.view_pager_open_service);
        final RecyclerView today = rows(((CommonFragmentAdapter<?>) pager.getAdapter()).getItem(0));
        final List<?> shown = ((BaseQuickAdapter<?, ?>) today.getAdapter()).getData();
        // Only the first page of ten is shown before any drag.
        waitFor(() -> shown.size() == 10);
        today.scrollToPosition(9);
        // Scrolls to row 9 and waits until the list can't move further down, so the drag below
        // happens at its end.
        waitFor(() -> !today.canScrollVertically(1));
        // one drag at the end: dragging, settling, idle
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        // Dragging, settling and idle together make one gesture; the test checks that it loads
        // exactly one page, not one per state change.
        state.invoke(today, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(today, RecyclerView.SCROLL_STATE_SETTLING);
        state.invoke(today, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> shown.size() >= 20);
        // Once 20 rows show, a further second of waiting gives a second load time to arrive, so
        // the assertion of exactly 20 catches a double load.
        final long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(20, shown.size());
    }

    @Test
    public void openServersBuiltAgainShowTheirDays() {
        MainActivity main = Screens.start();
        BrowseTest.bar(main, R.id.ll_message).performClick();
        WishesServerFragment servers = fragment(main, WishesServerFragment.class);
        final View first = servers.getView();
        waitFor(() -> Screens.texts(first).contains("乐园1服"));
        // BrowseTest.rebuild gives the fragment a new view; getView is read again so the check
        // looks at the new view rather than the old one.
        BrowseTest.rebuild(main, servers);
        final View again = servers.getView();
        waitFor(() -> Screens.texts(again).contains("乐园1服"));
    }

    @Test
    public void gameDetailsShowIntroServersGiftsCommentsAndTrades() {
        // Screens.server() is called before the activity is built directly with gid 1, instead of
        // reaching it from the main screen.
        Screens.server();
        final GameDetailsLIActivity details = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", "1")).setup().get();
        final TextView title = details.findViewById(R.id.navigation_title);
        waitFor(() -> "星辰远征".equals(title.getText().toString()));
        final View intro = fragment(details, JianjieFragment.class).getView();
        final RecyclerView shots = intro.findViewById(R.id.jianjie_rv);
        // Waits both for the intro text and for the third screenshot's holder, so the click on
        // holder 1 below has a bound row.
        waitFor(() -> Screens.texts(intro).contains("充值100返20") && shots.findViewHolderForAdapterPosition(2) != null);
        assertTrue(Screens.texts(intro).contains("太空题材角色扮演"));
        assertEquals(3, shots.getAdapter().getItemCount());

        // a screenshot opens full screen at that picture
        shots.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent full = assertStarted(details, ImageActivity.class);
        // The index extra carries the clicked screenshot's position, 1 here.
        assertEquals(1, full.getIntExtra("index", 0));
        // The captured intent is used to build ImageActivity, which must open its pager of three
        // pictures at picture 1.
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, full).setup().get();
        ViewPager pictures = image.findViewById(R.id.image_vp);
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());

        // customer service asks for the QQ app, which this phone lacks
        intro.findViewById(R.id.jianjie_tv_apply).performClick();
        assertEquals("未安装手机qq", ShadowToast.getTextOfLatestToast());

        // tv_2 selects the servers tab.
        details.findViewById(R.id.tv_2).performClick();
        // its three servers (星辰1服, 2服, 3服)
        final RecyclerView servers = fragment(details, GameDetailsNewServerFragment.class).getView().findViewById(R.id.rv_newserver);
        // Waits for the count and the game name together so the label check below reads bound
        // rows.
        waitFor(() -> servers.getAdapter().getItemCount() == 3 && Screens.texts(servers).contains("星辰远征"));
        assertTrue(Screens.texts(servers).contains(" | 3服"));  // 星辰3服, the newest, by its own number
        // tv_3, tv_5 and tv_4 select the gift, comment and trade tabs; each check pairs a text
        // that must show with another game's item that must not.
        details.findViewById(R.id.tv_3).performClick();
        waitFor(() -> has(details, GameDetialGiftFragment.class, "豪华礼包"));
        assertFalse(Screens.texts(fragment(details, GameDetialGiftFragment.class).getView()).contains("至尊礼包"));
        details.findViewById(R.id.tv_5).performClick();
        waitFor(() -> has(details, CommentsFragment.class, "福利给力，推荐"));
        assertFalse(Screens.texts(fragment(details, CommentsFragment.class).getView()).contains("国战好玩"));
        details.findViewById(R.id.tv_4).performClick();
        waitFor(() -> has(details, DealFragment.class, "星辰远征成品号"));
        assertFalse(Screens.texts(fragment(details, DealFragment.class).getView()).contains("剑影江湖满级号"));
    }

    @Test
    public void screensNoOneOpensStillWork() {
        Screens.server();
        // the list screen: all games on its first tab; a header switches the page
        final NormalActivity normal = Robolectric.buildActivity(NormalActivity.class).setup().get();
        // The list screen is built directly; its first tab shows all games, and this name is used
        // as the sign that it has loaded.
        waitFor(() -> Screens.texts(normal).contains("萌宠农场"));
        // a second list screen, opened and closed meanwhile, leaves the first one its own pager
        Robolectric.buildActivity(NormalActivity.class).setup().pause().stop().destroy();
        // The ll_3 header selects page 2 of vp_game.
        normal.findViewById(R.id.ll_3).performClick();
        assertEquals(2, ((ViewPager) normal.findViewById(R.id.vp_game)).getCurrentItem());

        // the CircleBarView screen labels its bar
        final TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Waits for the bar's label text on tv.
        waitFor(() -> "启动游戏".equals(((TextView) test.findViewById(R.id.tv)).getText().toString()));

        // ImageActivity's first-install pages: three pages, and the install is marked as seen
        ImageActivity intro = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("flag", true)).setup().get();
        // The flag extra set to true shows the first-install pages: three of them.
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.image_vp)).getAdapter().getCount());
        // Building this screen stores "false" under isFirstInstalled.
        assertEquals("false", SaveUserInfoManager.getInstance(intro).get("isFirstInstalled"));
        // without pictures to show it goes on to the splash
        ImageActivity empty = Robolectric.buildActivity(ImageActivity.class, new Intent()).setup().get();
        assertStarted(empty, SplishActivity.class);
    }

    @Test
    public void introAndServersBuiltAgainShowTheirOwnGameOnce() {
        Screens.server();
        // Opens game 1 and waits for its three screenshots before game 2's page is opened.
        final GameDetailsLIActivity details = open("1");
        final RecyclerView shots = fragment(details, JianjieFragment.class).getView().findViewById(R.id.jianjie_rv);
        waitFor(() -> shots.getAdapter() != null && shots.getAdapter().getItemCount() == 3);
        open("2");    // another game's page, opened later
        // the pager drops the intro's and the servers' views and builds them again
        JianjieFragment intro = fragment(details, JianjieFragment.class);
        // Rebuilding the intro's view must still bind game 1's three screenshots, not those of the
        // page opened later.
        BrowseTest.rebuild(details, intro);
        final RecyclerView again = intro.getView().findViewById(R.id.jianjie_rv);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(3, again.getAdapter().getItemCount());
        GameDetailsNewServerFragment list = fragment(details, GameDetailsNewServerFragment.class);
        BrowseTest.rebuild(details, list);
        final RecyclerView servers = list.getView().findViewById(R.id.rv_newserver);
        // Waits for either name so the negative check below is not made before any server row has
        // loaded.
        waitFor(() -> Screens.texts(servers).contains("星辰远征") || Screens.texts(servers).contains("王城争霸"));
        assertFalse(Screens.texts(servers).contains("王城争霸"));
        assertEquals(3, servers.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentRowBoundAgainShowsOnlyItsOwnBadges() throws Exception {
        // gamer01 has signed in, so his comment carries the lit 签 badge; player2's has none
        for (Object user : (List<?>) BrowseTest.field(BrowseTest.field(BrowseTest.field(Screens.server(), "store"), "s"), "users")) {
            if ("1".equals(BrowseTest.field(user, "id"))) {
                ((Set<String>) BrowseTest.field(user, "signins")).add("2026-01-01");
            }
        }
        GameDetailsLIActivity details = open("1");
        details.findViewById(R.id.tv_5).performClick();
        waitFor(() -> has(details, CommentsFragment.class, "福利给力，推荐"));
        final RecyclerView comments = fragment(details, CommentsFragment.class).getView().findViewById(R.id.fragment_comments);
        waitFor(() -> comments.findViewHolderForAdapterPosition(1) != null);
        // The order of the two comments is not fixed, so lit is the position whose badge has a
        // drawable: 0 if row 0 has one, else 1.
        int lit = qian(comments.findViewHolderForAdapterPosition(0)) != null ? 0 : 1;
        RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(lit);
        assertNotNull(qian(row));
        assertNull(qian(comments.findViewHolderForAdapterPosition(1 - lit)));
        // the row recycled for the other comment
        ((RecyclerView.Adapter) comments.getAdapter()).onBindViewHolder(row, 1 - lit);
        assertNull(qian(row));
    }

    /**
     * Returns the drawable of the row's rv_comments_iv_qian badge, null when no image is set on
     * it.
     */
    private static Drawable qian(RecyclerView.ViewHolder row) {
        return ((ImageView) row.itemView.findViewById(R.id.rv_comments_iv_qian)).getDrawable();
    }

    /**
     * Builds the details screen for gid and waits until vp_game_details has an adapter, the point
     * at which the tests treat the page as loaded.
     */
    private static GameDetailsLIActivity open(String gid) {
        GameDetailsLIActivity details = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        final ViewPager tabs = details.findViewById(R.id.vp_game_details);
        waitFor(() -> tabs.getAdapter() != null);
        return details;
    }

    /**
     * The page must already have a view; recycler_service is the list inside one open-servers
     * page.
     */
    private static RecyclerView rows(Fragment page) {
        return page.getView().findViewById(R.id.recycler_service);
    }

    /**
     * Scans all fragments of the activity and returns true only if one of the given class has a
     * view that contains text; a tab with no view yet gives false, so it can be polled by waitFor
     * before the tab exists.
     */
    private static boolean has(GameDetailsLIActivity details, Class<? extends Fragment> tab, String text) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null && Screens.texts(f.getView()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
