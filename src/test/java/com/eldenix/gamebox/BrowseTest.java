/*
 * Drives the launch screen, main screen, home page, game centre and search under Robolectric
 * against the test server that Screens provides, checking which screens start, what text they show
 * and how their lists fill. Each test builds activities, then polls with waitFor until the
 * asynchronous loads land before clicking views. After each click it takes the started intent with
 * assertStarted, which consumes it, so the checks must follow the order of the clicks. Helpers
 * find fragments through nested fragment managers, pick views from the main screen's own bars,
 * count game rows, and read or set private fields by reflection. Two tests change server state by
 * reaching into Screens.server() that way.
 */
package com.eldenix.gamebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldenix.gamebox.domain.RecommendedGameBean;
import com.eldenix.gamebox.fragment.AllGameFragment;
import com.eldenix.gamebox.fragment.GameFragment;
import com.eldenix.gamebox.fragment.HotGameFragment;
import com.eldenix.gamebox.fragment.MainFragment;
import com.eldenix.gamebox.fragment.MessageFragment;
import com.eldenix.gamebox.fragment.NewGameFragment;
import com.eldenix.gamebox.fragment.WishesServerFragment;
import com.eldenix.gamebox.ui.DealActivity;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.GameDownloadActivity;
import com.eldenix.gamebox.ui.GiftActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.MallActivity;
import com.eldenix.gamebox.ui.MessageDetailsActivity;
import com.eldenix.gamebox.ui.SearchActivity;
import com.eldenix.gamebox.ui.ServiceActivity;
import com.eldenix.gamebox.ui.SplishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 1-4 and 6: the launch, the main screen, home, the game centre and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        // Runs before every test; the fixed names, gids and counts asserted below (six games, four
        // recommended) assume the state this call sets up.
        Screens.fresh();
    }

    @Test
    public void splashHandsOverTheRecommendedGamesAndItsImageOpensThatGame() throws Exception {
        // The splash's private field "intent" is the intent it will later start for the main
        // screen, read by reflection because the activity offers no getter.
        SplishActivity splash = Screens.splash();
        final Intent main = (Intent) field(splash, "intent");
        // The skip click must wait until the splash's fetch has put the "recommend" extra on that
        // intent, so the intent started below carries the list.
        waitFor(() -> main.hasExtra("recommend"));
        splash.findViewById(R.id.tv_jump).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // read only once.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        List<String> names = new ArrayList<>();
        // The extra is deserialized back into a RecommendedGameBean, and its game names are copied
        // in order so the whole order can be compared as one string.
        for (RecommendedGameBean.Bean b : ((RecommendedGameBean) started.getSerializableExtra("recommend")).getData()) {
            names.add(b.getGamename());
        }
        // seed: the games marked recommend, in the server's order
        assertEquals("[星辰远征, 王城争霸, 消消乐园, 塔防前线]", names.toString());

        // a second launch goes straight to the splash (no intro); the image the server names (user/getloading gives game 1) opens its details on top of home
        final SplishActivity again = Robolectric.buildActivity(SplishActivity.class).setup().get();
        // The splash stores the gid of the game its image advertises in a private field once that
        // data arrives; the image click is only meaningful after it equals "1".
        waitFor(() -> "1".equals(field(again, "gid")));
        again.findViewById(R.id.activity_splish_simpledraweeview).performClick();
        // the latest start comes first: the details, then home beneath them
        Intent details = assertStarted(again, GameDetailsLIActivity.class);
        assertStarted(again, MainActivity.class);
        // Building the details screen from the very intent the splash started checks that the gid
        // it passed really resolves to the game's page.
        final GameDetailsLIActivity shown = Robolectric.buildActivity(GameDetailsLIActivity.class, details).setup().get();
        waitFor(() -> Screens.texts(shown).contains("星辰远征"));
    }

    @Test
    public void homeFetchesTheRecommendedStripWhenTheSplashHandedNoneOver() {
        // Built directly, without the splash, so no "recommend" extra exists; a strip of four can
        // only come from the home page fetching the list itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView strip = main.findViewById(R.id.game_rv_new);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4);
    }

    @Test
    public void mainScreenTabsTopBarAndBack() {
        // bar() is used for every tap below because the pages contain views with the same ids as
        // the bottom bar.
        MainActivity main = Screens.start();
        TextView title = main.findViewById(R.id.navigation_tv);
        bar(main, R.id.ll_gift).performClick();
        // Bar to page mapping as exercised here: ll_gift is page 0, ll_user page 3 and ll_game
        // page 1 (home), where the title hides and the search button shows.
        assertEquals(0, MainActivity.mViewPager.getCurrentItem());
        assertEquals("游戏中心", title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_search).getVisibility());
        bar(main, R.id.ll_message).performClick();
        assertEquals("游戏开服", title.getText().toString());
        bar(main, R.id.ll_user).performClick();
        assertEquals(3, MainActivity.mViewPager.getCurrentItem());
        assertEquals("我的主页", title.getText().toString());
        bar(main, R.id.ll_game).performClick();
        assertEquals(1, MainActivity.mViewPager.getCurrentItem());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_search).getVisibility());

        // Each top-bar button and the trade bar start one screen; since assertStarted pops the
        // intent, every check sees only the start caused by the click just before it.
        main.findViewById(R.id.btn_search).performClick();
        assertStarted(main, SearchActivity.class);
        main.findViewById(R.id.ib_download).performClick();
        assertStarted(main, GameDownloadActivity.class);
        main.findViewById(R.id.ib_kefu).performClick();
        assertStarted(main, ServiceActivity.class);
        bar(main, R.id.ll_jiaoyi).performClick();
        assertStarted(main, DealActivity.class);

        // one back press only warns (a second one within two seconds ends the process)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // onKeyDown is called directly with a down event; the toast text and the activity not
        // finishing show that a single press only warns.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateCheckOffersANewerVersionAndRejectsABadOne() throws Exception {
        // The update record is reached through private fields of the server's store, and its
        // version is set before MainActivity is built because the check runs during setup.
        Object update = field(field(field(Screens.server(), "store"), "s"), "update");
        setField(update, "version", "2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("修复已知问题"));
        // The dialog's close view must dismiss it; isShowing being false proves the click handler
        // ran.
        dialog.findViewById(R.id.dialog_update_colse).performClick();
        assertFalse(dialog.isShowing());

        // a version that is no number: no dialog, a toast
        Screens.fresh();
        update = field(field(field(Screens.server(), "store"), "s"), "update");
        setField(update, "version", "v2");
        // Clears the dialog from the first launch so assertNull below sees only what this second
        // launch produced.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "更新失败，版本号异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeShowsBannerListsAndStripAndOpensGames() throws Exception {
        MainActivity main = Screens.start();
        View home = fragment(main, MainFragment.class).getView();
        final RecyclerView hot = home.findViewById(R.id.game_rv);
        final RecyclerView fresh = home.findViewById(R.id.main_rv_newgame);
        final RecyclerView strip = home.findViewById(R.id.game_rv_new);
        // Waits for both lists to hold at least six rows and the strip exactly four, with its
        // first row bound, because findViewHolderForAdapterPosition returns null for rows not yet
        // laid out.
        waitFor(() -> hot.getAdapter().getItemCount() >= 6 && fresh.getAdapter().getItemCount() >= 6
                && strip.getAdapter().getItemCount() == 4 && strip.findViewHolderForAdapterPosition(0) != null);
        // hot: most downloads first; new: newest first; the strip: what the splash handed over
        assertEquals("王城争霸", name(hot, 0));
        assertEquals("消消乐园", name(fresh, 0));
        assertEquals("星辰远征", name(strip, 0));
        // The banner's ViewPager is taken as the first child of the cb_tab container; it is polled
        // until it has an adapter and at least one page view to click.
        final ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.cb_tab)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals(3, banner.getAdapter().getCount());

        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Traced gids: hot row 0 is 王城争霸, gid "2"; new row 1 gives "6"; strip row 3 is 塔防前线, the
        // fourth recommended game, gid "5".
        assertEquals("2", assertStarted(main, GameDetailsLIActivity.class).getStringExtra("gid"));
        fresh.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("6", assertStarted(main, GameDetailsLIActivity.class).getStringExtra("gid"));
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("5", assertStarted(main, GameDetailsLIActivity.class).getStringExtra("gid"));
        banner.getChildAt(0).performClick();
        String slideGid = assertStarted(main, GameDetailsLIActivity.class).getStringExtra("gid");
        // Whichever of the three slides is showing may be clicked, so the gid is accepted if it is
        // one of the slide gids.
        assertTrue(slideGid, "1 2 4".contains(slideGid));
        home.findViewById(R.id.btn_gift).performClick();
        assertStarted(main, GiftActivity.class);
        home.findViewById(R.id.btn_mall).performClick();
        assertStarted(main, MallActivity.class);
        // 更多新游 opens the game centre at its 新游 tab
        home.findViewById(R.id.tv_more).performClick();
        assertEquals(0, MainActivity.mViewPager.getCurrentItem());
        assertEquals(2, GameFragment.viewPager.getCurrentItem());
        // Returns the main pager to home after 更多新游 moved it to the game centre.
        MainActivity.mViewPager.setCurrentItem(1);

        // pull to refresh loads both lists again without doubling them
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        waitFor(() -> hot.getAdapter().getItemCount() >= 6 && fresh.getAdapter().getItemCount() >= 6);
        // Subtracting footer rows must leave exactly six; a refresh that appended instead of
        // replacing would leave twelve.
        assertEquals(6, hot.getAdapter().getItemCount() - footers(hot));
        assertEquals(6, fresh.getAdapter().getItemCount() - footers(fresh));
    }

    @Test
    public void gameCentreListsByCategoryAndShowsNews() throws Exception {
        MainActivity main = Screens.start();
        bar(main, R.id.ll_gift).performClick();
        // The game centre's pages sit in its own child fragment manager, which fragment() reaches
        // by recursing through child managers.
        GameFragment centre = fragment(main, GameFragment.class);
        View all = fragment(main, AllGameFragment.class).getView();
        final RecyclerView list = all.findViewById(R.id.rv_newserver);
        waitFor(() -> list.getAdapter().getItemCount() >= 6 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(Screens.texts(list).contains("星辰远征"));
        // the drawer's categories: 全部 角色扮演 策略 休闲; pick 策略
        all.findViewById(R.id.allgame_layout).performClick();
        final RecyclerView categories = all.findViewById(R.id.navigation_rv);
        waitFor(() -> categories.findViewHolderForAdapterPosition(2) != null);
        categories.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.navigation_item_name).performClick();
        // Waiting until 星辰远征 is gone, and not only until 王城争霸 appears, proves the list was
        // replaced by the category's games rather than added to.
        waitFor(() -> Screens.texts(list).contains("王城争霸") && !Screens.texts(list).contains("星辰远征"));
        assertEquals("策略", ((TextView) all.findViewById(R.id.allgame_tv_remcomand)).getText().toString());
        assertTrue(Screens.texts(list).contains("塔防前线"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2", assertStarted(main, GameDetailsLIActivity.class).getStringExtra("gid"));

        // the news tab: the first category (新闻) lists two articles; an article opens its page
        centre.getView().findViewById(R.id.ll_4).performClick();
        // ll_4 selects the game centre's fourth page, index 3, which holds the news list.
        assertEquals(3, GameFragment.viewPager.getCurrentItem());
        View news = fragment(main, MessageFragment.class).getView();
        final RecyclerView articles = news.findViewById(R.id.message_rv);
        waitFor(() -> articles.findViewHolderForAdapterPosition(1) != null);
        assertTrue(Screens.texts(articles).contains("王城争霸跨服战开启"));
        articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_image).performClick();
        Intent page = assertStarted(main, MessageDetailsActivity.class);
        // The url is passed as the failure message so a wrong page id is shown when the check
        // fails.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("Information/page?id=1"));
        MessageDetailsActivity shown = Robolectric.buildActivity(MessageDetailsActivity.class, page).setup().get();
        // The details screen's WebView must load exactly the url from the intent, with no
        // rewriting.
        assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) shown.findViewById(R.id.message_webview)).getLastLoadedUrl());
    }

    @Test
    public void searchFindsGamesByNameAndSaysWhenNoneMatch() {
        // Only the server is set up here; the search screen is built on its own and lists all six
        // games before any query.
        Screens.server();
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.rlv_search_content);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        EditText box = search.findViewById(R.id.et_charge_title);
        box.setText("星辰");
        // Tapping iv_ingame runs the query held in the box, narrowing the list to the single game
        // whose name contains the text.
        search.findViewById(R.id.iv_ingame).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("星辰远征", name(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", assertStarted(search, GameDetailsLIActivity.class).getStringExtra("gid"));

        box.setText("农场");
        search.findViewById(R.id.iv_ingame).performClick();
        waitFor(() -> "萌宠农场".equals(name(list, 0)));

        box.setText("没有这个");
        search.findViewById(R.id.iv_ingame).performClick();
        final TextView note = search.findViewById(R.id.tv_console);
        // A query that matches nothing shows the tv_console note, polled until visible because the
        // answer arrives asynchronously.
        waitFor(() -> note.getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到这个游戏！", note.getText().toString());
    }

    @Test
    public void listsRefreshedOfflineDropTheirRowsAndStopTheSpinner() throws Exception {
        MainActivity main = Screens.start();
        bar(main, R.id.ll_gift).performClick();
        // The home page uses game_rv and swipe_container, while the two game-centre tabs use
        // rv_newserver and refresh_layout, hence the instanceof choices below.
        Fragment[] tabs = {fragment(main, HotGameFragment.class), fragment(main, NewGameFragment.class), fragment(main, MainFragment.class)};
        for (Fragment tab : tabs) {
            final RecyclerView list = tab.getView().findViewById(tab instanceof MainFragment ? R.id.game_rv : R.id.rv_newserver);
            // Every list must show games while online first, so the later drop to zero can only
            // come from the offline refresh.
            waitFor(() -> games(list) > 0);
        }
        Screens.offline();
        for (Fragment tab : tabs) {
            final RecyclerView list = tab.getView().findViewById(tab instanceof MainFragment ? R.id.game_rv : R.id.rv_newserver);
            final SwipeRefreshLayout refresh = tab.getView().findViewById(tab instanceof MainFragment ? R.id.swipe_container : R.id.refresh_layout);
            // The spinner is switched on by hand because calling the listener directly does not
            // show it; the wait below then proves the failure path turns it off.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
            waitFor(() -> !refresh.isRefreshing());
            // games() counts only laid-out rows holding a game name, so an empty view or footer
            // left in the list still counts as zero.
            waitFor(() -> games(list) == 0);
        }
    }

    @Test
    public void homeBuiltAgainShowsEachListOnce() throws Exception {
        MainActivity main = Screens.start();
        MainFragment home = fragment(main, MainFragment.class);
        final RecyclerView fresh = home.getView().findViewById(R.id.main_rv_newgame);
        waitFor(() -> games(fresh) == 6);
        // The raw item count, footers included, must come out the same after the rebuild, so any
        // duplicated load shows as a difference.
        final int rows = fresh.getAdapter().getItemCount();
        rebuild(main, home);
        final RecyclerView hot = home.getView().findViewById(R.id.game_rv);
        final RecyclerView strip = home.getView().findViewById(R.id.game_rv_new);
        waitFor(() -> hot.getAdapter().getItemCount() >= 6 && strip.getAdapter().getItemCount() == 4);
        // Waiting one more second after both lists load gives any late, repeated load time to add
        // rows before the comparison.
        final long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(rows, ((RecyclerView) home.getView().findViewById(R.id.main_rv_newgame)).getAdapter().getItemCount());
        // offline, the recommended strip shows what the splash handed over, once
        Screens.offline();
        rebuild(main, home);
        RecyclerView offline = home.getView().findViewById(R.id.game_rv_new);
        // No wait is needed offline: the strip can only come from the handed-over list, and it
        // must hold those four games once.
        assertEquals(4, offline.getAdapter().getItemCount());
    }

    /** The pager drops a page's view and builds it again, as when it is paged away and back. */
    static void rebuild(FragmentActivity main, Fragment page) {
        // commitNow runs each transaction synchronously, so the page's view is destroyed and
        // created again before the wait for the new view starts.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Screens.waitFor(() -> page.getView() != null);
    }

    /** The game rows a list shows. */
    static int games(RecyclerView list) {
        // Counts attached child views only, not adapter items, so rows scrolled off screen are not
        // counted.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_game_name) != null) {
                n++;
            }
        }
        return n;
    }

    // ---- helpers ----

    static void waitFor(Callable<Boolean> condition) {
        // All polling goes through Screens.waitFor so every test waits the same way.
        Screens.waitFor(condition);
    }

    static Intent assertStarted(Activity from, Class<?> screen) {
        // Returns null if no start has happened since the last read, which the assertion reports
        // as "nothing started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A view of the main screen's own bars (the pages hold views with the same ids). */
    static View bar(MainActivity main, int id) {
        // The bars are siblings of the vp_content pager; searching children 0 and then 2 of its
        // parent avoids matching same-id views inside the pages.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.vp_content).getParent();
        View found = root.getChildAt(0).findViewById(id);
        return found != null ? found : root.getChildAt(2).findViewById(id);
    }

    static String name(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // Returns null for a row that is not bound yet, which lets it serve as a waitFor
        // condition.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_game_name)).getText().toString();
    }

    /** Rows that are no games (a list's footer). */
    static int footers(RecyclerView list) {
        int n = 0;
        // Walks every adapter position, but unbound positions give a null holder and are skipped,
        // so only footers currently laid out are counted.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.tv_game_name) == null) {
                n++;
            }
        }
        return n;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Fails with the fragment type's simple name as the message when no fragment of that type
        // exists.
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth first: each fragment is tested before its children, and its children before the
        // next sibling; the first match found is returned.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        // Walks up the class chain because getDeclaredField sees only fields declared in that
        // exact class.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only after every class up to Object lacked the field.
        throw new NoSuchFieldException(name);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        // Unlike field(), only the owner's own class is searched, so a field declared in a
        // superclass raises NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
