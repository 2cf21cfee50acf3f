/*
 * Robolectric tests drive the gift-code and comment screens end to end. They open activities,
 * click views, wait on asynchronous results through Screens.waitFor, and check rendered text,
 * toasts, dialogs, the clipboard and the JSON text that Screens.server().state() returns. The
 * private helpers at the end wrap each waiting pattern. openGame waits for a game page's pager,
 * list waits for a view to show text, dialogAfter waits for a new showing WancmsDialog, and
 * toastOf and toastAfter capture toasts. Logins happen mid-test, so the first click on a button
 * goes down the visitor path.
 */
package com.eldenix.gamebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldenix.gamebox.adapter.GameDetailsCommentsAdapter;
import com.eldenix.gamebox.adapter.GiftAndGamedetialsGiftAdapter;
import com.eldenix.gamebox.adapter.GiftListAdapter;
import com.eldenix.gamebox.adapter.NewGiftAdapter;
import com.eldenix.gamebox.domain.GameDetialGiftBag;
import com.eldenix.gamebox.domain.NoviceResult;
import com.eldenix.gamebox.domain.CommentsResult;
import com.eldenix.gamebox.ui.CommentDetailActivity;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.GiftActivity;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.MyGiftActivity;
import com.eldenix.gamebox.ui.WriteCommentsActivity;
import com.eldenix.gamebox.view.WancmsDialog;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: gift codes (game details, gift centre, my gifts) and comments. */
@RunWith(RobolectricTestRunner.class)
public class GiftsCommentsTest {

    /**
     * Runs before every test. Removing sticky events matters because the VIP test posts a comment
     * bean as a sticky event, and a later CommentDetailActivity would otherwise still receive it.
     */
    @Before
    public void setUp() {
        Screens.fresh();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void claimAGiftInGameDetails() {
        // The gift tab needs the pager to be ready, and openGame returns only once the pager has
        // an adapter.
        GameDetailsLIActivity game = openGame("1");
        // Clicking tv_3 brings up the gift list gift_rv_game, and list then polls until a row
        // shows the given title text.
        game.findViewById(R.id.tv_3).performClick();
        RecyclerView gifts = list(game, R.id.gift_rv_game, "豪华礼包");
        // a visitor is sent to log in
        gifts.getChildAt(0).findViewById(R.id.btn_download).performClick();
        // While logged out, the claim button starts LoginActivity for a result instead of handing
        // out a code.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Screens.logIn("gamer01", "123456");

        // The same row is clicked again after login, so this click goes down the logged-in claim
        // path.
        gifts.getChildAt(0).findViewById(R.id.btn_download).performClick();
        // Passing null means any showing WancmsDialog satisfies the wait, because there is no
        // earlier dialog to skip.
        Dialog code = dialogAfter(null);
        assertTrue(Screens.texts(code.getWindow().getDecorView()).contains("XCYZ-N001"));
        // The dialog_btn_nolonger button copies the code, and the clipboard, toast and row label
        // are then each checked.
        code.findViewById(R.id.dialog_btn_nolonger).performClick();
        assertEquals("XCYZ-N001", clip(game));
        assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
        // The row switches to the claimed label in place, without the list reloading.
        assertTrue(Screens.texts(gifts.getChildAt(0)).contains("已领取"));

        // a second claim: the server gives back the code already taken, no new one from the pool
        gifts.getChildAt(0).findViewById(R.id.btn_download).performClick();
        // The earlier dialog stays the latest one until a new one appears, so it is passed in to
        // make the wait hold out for the new dialog.
        Dialog again = dialogAfter(code);
        assertTrue(Screens.texts(again.getWindow().getDecorView()).contains("XCYZ-N001"));
        again.findViewById(R.id.dialog_btn_ignore).performClick();
        // another gift of the game: a code of its own pool
        gifts.getChildAt(1).findViewById(R.id.btn_download).performClick();
        // The second gift's code comes from a separate pool prefix (H rather than N).
        assertTrue(Screens.texts(dialogAfter(again).getWindow().getDecorView()).contains("XCYZ-H001"));
        // These are exact substring checks. Claiming removed N001 from the front of the pool,
        // leaving N002 to N005, and recorded it under key "1". A change to field order or JSON
        // formatting breaks the assertion.
        String state = Screens.server().state();
        assertTrue(state.contains("\"codes\":[\"XCYZ-N002\",\"XCYZ-N003\",\"XCYZ-N004\",\"XCYZ-N005\"],\"claimed\":{\"1\":\"XCYZ-N001\"}"));
    }

    @Test
    public void giftCentreListsEachKindAndClaims() {
        MainActivity main = Screens.start();
        main.findViewById(R.id.btn_gift).performClick();
        final GiftActivity centre = Robolectric.buildActivity(GiftActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // This waits until text from several pages is present, so every tab's list has loaded
        // before any page is inspected.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = Screens.texts(centre);
                return shown.contains("英雄卡") && shown.contains("消消乐园新手礼包") && shown.contains("至尊礼包");
            }
        });
        // The tab titles appear in this order, joined by newlines, and the fragment indexes below
        // rely on that order.
        assertTrue(Screens.texts(centre.findViewById(R.id.tab_layout_gift)).contains("热门礼包\n高级礼包\n独家礼包\n新手礼包"));
        // Index 0 is taken as the hot page, 1 the advanced page, 2 the exclusive page and 3 the
        // novice page.
        List<Fragment> pages = centre.getSupportFragmentManager().getFragments();
        String hot = Screens.texts(pages.get(0).getView());
        // The hot page lists gifts from two games but not the supreme gift, which the next line
        // finds on the advanced page with 2 remaining.
        assertTrue(hot, hot.contains("星辰远征豪华礼包") && hot.contains("剑影江湖江湖礼包") && !hot.contains("至尊"));
        assertTrue(Screens.texts(pages.get(1).getView()).contains("王城争霸至尊礼包\n剩余：2"));
        assertFalse(Screens.texts(pages.get(2).getView()).contains("新手"));
        assertFalse(Screens.texts(pages.get(3).getView()).contains("豪华"));

        // The exclusive page uses gift_rv, while the novice page below uses gift2_rv.
        RecyclerView exclusive = (RecyclerView) pages.get(2).getView().findViewById(R.id.gift_rv);
        exclusive.getChildAt(0).findViewById(R.id.btn_download).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A different user logs in here, so the claim is recorded under that user's key.
        Screens.logIn("player2", "654321");
        exclusive.getChildAt(0).findViewById(R.id.btn_download).performClick();
        Dialog first = dialogAfter(null);
        assertTrue(Screens.texts(first.getWindow().getDecorView()).contains("TFQX-E001"));
        first.findViewById(R.id.dialog_btn_nolonger).performClick();
        assertEquals("TFQX-E001", clip(centre));
        assertTrue(Screens.texts(exclusive.getChildAt(0)).contains("已领取"));

        RecyclerView novice = (RecyclerView) pages.get(3).getView().findViewById(R.id.gift2_rv);
        // The third row of the novice list is claimed, and its code comes from that gift's own
        // XXLY pool.
        novice.getChildAt(2).findViewById(R.id.btn_download).performClick();
        assertTrue(Screens.texts(dialogAfter(first).getWindow().getDecorView()).contains("XXLY-N001"));
        // player2's claim appears under key "2", where gamer01's claim in the first test appeared
        // under "1".
        assertTrue(Screens.server().state().contains("\"claimed\":{\"2\":\"XXLY-N001\"}"));
    }

    @Test
    public void myGiftsListsTheCodesTakenAndCopiesOne() {
        // no gift taken yet: the server's answer is shown and the list stays empty
        Screens.logIn("player2", "654321");
        ShadowToast.reset();
        final MyGiftActivity none = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        // With no claims, the server's message is shown as a toast and the adapter holds zero
        // items.
        assertEquals("您还没有领取礼包", toastAfter());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.mygift_rv)).getAdapter().getItemCount());

        GameDetailsLIActivity game = openGame("1");
        game.findViewById(R.id.tv_3).performClick();
        RecyclerView gifts = list(game, R.id.gift_rv_game, "豪华礼包");
        gifts.getChildAt(0).findViewById(R.id.btn_download).performClick();
        Dialog one = dialogAfter(null);
        // This dialog is dismissed without copying, yet the code still counts as claimed and shows
        // in the list below.
        one.findViewById(R.id.dialog_btn_ignore).performClick();
        gifts.getChildAt(1).findViewById(R.id.btn_download).performClick();
        Dialog two = dialogAfter(one);

        final MyGiftActivity mine = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        // A fresh MyGiftActivity is built so that it loads the claims made above.
        RecyclerView rows = list(mine, R.id.mygift_rv, "XCYZ-N001");
        String shown = Screens.texts(rows);
        // The later claim (H001) is listed above the earlier one (N001), so newer claims come
        // first.
        assertTrue(shown, shown.indexOf("礼包码：XCYZ-H001") < shown.indexOf("礼包码：XCYZ-N001"));
        // Given that order, row 1 is the N001 row, and its button reopens that code's dialog.
        rows.getChildAt(1).findViewById(R.id.btn_download).performClick();
        // Dialog two is still the latest, so it is skipped in the wait.
        Dialog code = dialogAfter(two);
        assertTrue(Screens.texts(code.getWindow().getDecorView()).contains("XCYZ-N001"));
        code.findViewById(R.id.dialog_btn_nolonger).performClick();
        assertEquals("XCYZ-N001", clip(mine));
    }

    @Test
    public void commentsReadLikeReplyAndWrite() {
        final GameDetailsLIActivity game = openGame("1");
        openGame("2");    // another game's page, opened later, leaves this page its own comments
        game.findViewById(R.id.tv_5).performClick();
        RecyclerView comments = list(game, R.id.fragment_comments, "画面很好");
        String shown = Screens.texts(comments);
        // The newer comment is listed above the older one.
        assertTrue(shown, shown.indexOf("福利给力，推荐") < shown.indexOf("画面很好，剧情也不错"));
        // The excluded text must not appear, even though game 2's page was opened after this one.
        assertFalse(shown.contains("国战好玩"));

        View like = comments.getChildAt(0).findViewById(R.id.rv_comments_iv_like);
        // A like while logged out only raises a toast. After login the first like succeeds and a
        // repeat like is refused.
        assertEquals("请先登录", toastOf(like));
        Screens.logIn("gamer01", "123456");
        assertEquals("点赞成功", toastOf(like));
        assertEquals("您已经点过赞了", toastOf(like));
        // The liked row is comment id 2 on game 1, a top-level comment (pid 0). Its likes list now
        // holds "1", the same uid that the reply below records for gamer01.
        assertTrue(Screens.server().state().contains("\"id\":\"2\",\"gid\":\"1\",\"pid\":\"0\",\"uid\":\"2\""));
        assertTrue(Screens.server().state().contains("\"likes\":[\"1\"]"));

        // the thread of the older comment, with its reply
        comments.getChildAt(1).performClick();
        final CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        list(thread, R.id.comment_detail_rv, "同感");
        assertTrue(Screens.texts(thread).contains("画面很好，剧情也不错"));
        // The empty-content toast is read without waiting, so it is raised during the click
        // itself.
        thread.findViewById(R.id.comment_detail_send).performClick();
        assertEquals("文章内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.comment_detail_et)).setText("我也觉得");
        assertEquals("评论成功", toastOf(thread.findViewById(R.id.comment_detail_send)));
        // The reply is stored with pid 1, the id of the comment it answers, and uid 1.
        assertTrue(Screens.server().state().contains("\"gid\":\"1\",\"pid\":\"1\",\"uid\":\"1\",\"content\":\"我也觉得\""));

        // write a comment from the game's page, then open its comments tab again
        game.findViewById(R.id.tv_1).performClick();
        game.findViewById(R.id.gamedetail_iv_comment).performClick();
        WriteCommentsActivity write = Robolectric.buildActivity(WriteCommentsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        write.findViewById(R.id.btn_send_comment).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_comment)).setText("新区开服了，快来");
        assertEquals("评论成功", toastOf(write.findViewById(R.id.btn_send_comment)));
        // A successful send finishes WriteCommentsActivity.
        assertTrue(write.isFinishing());
        game.findViewById(R.id.tv_5).performClick();
        shown = Screens.texts(list(game, R.id.fragment_comments, "新区开服了，快来"));
        // The new comment is listed above the earlier newest one.
        assertTrue(shown, shown.indexOf("新区开服了，快来") < shown.indexOf("福利给力，推荐"));
    }

    @Test
    public void vipMarkShowsForVipCommentersInTheListAndTheThread() {
        Gson gson = new Gson();
        // The shared JSON tail makes the two beans differ only in id and the super flag.
        String rest = ",\"full_name\":\"a\",\"content\":\"c\",\"good\":\"0\",\"number_reply\":\"0\",\"createtime\":\"t\","
                + "\"avatar\":\"\",\"coin\":\"0\",\"dataflag\":{\"th\":0,\"pl\":0,\"qd\":0,\"fz\":0}}";
        CommentsResult.CBean.ListsBean vip = gson.fromJson("{\"id\":\"1\",\"super\":1" + rest, CommentsResult.CBean.ListsBean.class);
        CommentsResult.CBean.ListsBean plain = gson.fromJson("{\"id\":\"2\",\"super\":0" + rest, CommentsResult.CBean.ListsBean.class);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(rv);
        // The adapter is attached directly to a bare RecyclerView, so only its own binding decides
        // the VIP mark.
        rv.setAdapter(new GameDetailsCommentsAdapter(R.layout.rv_comments_item, Arrays.asList(vip, plain), "1"));
        // Rows appear only after a layout pass, so the test waits until both are attached before
        // inspecting them.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getChildCount() >= 2;
            }
        });
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.rv_comments_iv_vip).getVisibility());
        // A row with super 0 hides the mark as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.rv_comments_iv_vip).getVisibility());

        // The comment is posted as a sticky event before the activity is built, and the thread
        // header then shows the VIP mark from it.
        EventBus.getDefault().postSticky(vip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("gid", "1");
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, thread.findViewById(R.id.rv_comments_iv_vip).getVisibility());
    }

    @Test
    public void aRecycledGiftRowShowsTheStateOfTheGiftItIsBoundTo() {
        Gson gson = new Gson();
        // The shared tail gives each bean name, stock and lastid, so each pair of beans differs
        // only in id and status.
        String rest = ",\"name\":\"礼包\",\"card_image\":\"\",\"remain_num\":\"1\",\"excerpt\":\"e\",\"lastid\":\"2\"}";
        // The novice beans carry status as a number, while the game gift beans below carry it as a
        // string; status 1 is the claimed row at position 0.
        List<NoviceResult.ListsBean> novice = Arrays.asList(
                gson.fromJson("{\"id\":\"1\",\"status\":1" + rest, NoviceResult.ListsBean.class),
                gson.fromJson("{\"id\":\"2\",\"status\":0" + rest, NoviceResult.ListsBean.class));
        List<GameDetialGiftBag.CBean.ListsBean> game = Arrays.asList(
                gson.fromJson("{\"id\":\"1\",\"status\":\"1\"" + rest, GameDetialGiftBag.CBean.ListsBean.class),
                gson.fromJson("{\"id\":\"2\",\"status\":\"0\"" + rest, GameDetialGiftBag.CBean.ListsBean.class));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        // GiftAndGamedetialsGiftAdapter is built once with a novice list and once with a game
        // list, passing null for the other list each time.
        RecyclerView.Adapter<?>[] adapters = {new GiftListAdapter(R.layout.gift_hotbag_item, novice),
                new GiftAndGamedetialsGiftAdapter(host, novice, "1", null),
                new GiftAndGamedetialsGiftAdapter(host, null, "2", game), new NewGiftAdapter(novice, host)};
        // The text colour of an unbound button inflated from gift_hotbag_item is the baseline for
        // an unclaimed button.
        int fresh = ((Button) android.view.LayoutInflater.from(host).inflate(R.layout.gift_hotbag_item, rv, false)
                .findViewById(R.id.btn_download)).getCurrentTextColor();
        for (RecyclerView.Adapter adapter : adapters) {
            // The view holder is created and bound by hand, without a layout pass, so exactly one
            // holder is reused across both positions.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            Button button = (Button) row.itemView.findViewById(R.id.btn_download);
            assertEquals("已领取", button.getText().toString());
            // The rebind to the unclaimed gift must reset both the label and the colour, not keep
            // the claimed styling from position 0.
            adapter.bindViewHolder(row, 1);    // the row scrolled off and reused for the unclaimed gift
            assertEquals("领取", button.getText().toString());
            assertEquals(fresh, button.getCurrentTextColor());
        }
    }

    @Test
    public void giftCentrePagesShownAgainKeepTheirRowsAndClaims() {
        MainActivity main = Screens.start();
        Screens.logIn("player2", "654321");
        main.findViewById(R.id.btn_gift).performClick();
        final GiftActivity centre = Robolectric.buildActivity(GiftActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final List<Fragment> pages = centre.getSupportFragmentManager().getFragments();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(pages.get(0).getView()).contains("星辰远征豪华礼包")
                        && Screens.texts(pages.get(3).getView()).contains("消消乐园新手礼包");
            }
        });
        RecyclerView novice = (RecyclerView) pages.get(3).getView().findViewById(R.id.gift2_rv);
        // The third novice row is claimed and its dialog confirmed, so the row shows the claimed
        // label before the page views are rebuilt.
        novice.getChildAt(2).findViewById(R.id.btn_download).performClick();
        dialogAfter(null).findViewById(R.id.dialog_btn_nolonger).performClick();
        assertTrue(Screens.texts(novice.getChildAt(2)).contains("已领取"));

        // the pager takes a page's view away and makes it again (detach, then attach)
        for (Fragment page : new Fragment[]{pages.get(0), pages.get(3)}) {
            // commitNow runs each transaction at once. Detach destroys the page's view and attach
            // creates a new one from the same fragment.
            centre.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            centre.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        // There is no text to wait for here, so waitFor just polls until 1.5 seconds have passed,
        // giving any reload time to finish.
        final long until = System.currentTimeMillis() + 1500;
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
        RecyclerView hot = (RecyclerView) pages.get(0).getView().findViewById(R.id.gift_rv);
        // After the view is rebuilt, the hot page still holds 2 rows and the novice page still
        // holds 4.
        assertEquals(2, ((GiftListAdapter) hot.getAdapter()).getData().size());
        novice = (RecyclerView) pages.get(3).getView().findViewById(R.id.gift2_rv);
        assertEquals(4, ((GiftListAdapter) novice.getAdapter()).getData().size());
        // The rebuilt novice row at index 2 must still show its gift and the claimed label.
        String row = Screens.texts(novice.getChildAt(2));
        assertTrue(row, row.contains("消消乐园新手礼包") && row.contains("已领取"));
    }

    /**
     * The game id is passed as the gid extra. The method waits until the ViewPager has an adapter,
     * so tab clicks made right after it returns have pages to act on.
     */
    private static GameDetailsLIActivity openGame(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsLIActivity.class).putExtra("gid", gid);
        final GameDetailsLIActivity game = Robolectric.buildActivity(GameDetailsLIActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((android.support.v4.view.ViewPager) game.findViewById(R.id.vp_game_details)).getAdapter() != null;
            }
        });
        return game;
    }

    /** The list with the id once it shows the text. */
    private static RecyclerView list(final Activity screen, final int id, final String text) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View rv = screen.findViewById(id);
                return rv != null && Screens.texts(rv).contains(text);
            }
        });
        return (RecyclerView) screen.findViewById(id);
    }

    /**
     * ShadowDialog keeps reporting the last dialog created, so the wait requires a showing
     * WancmsDialog that is not before.
     */
    private static Dialog dialogAfter(final Dialog before) {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof WancmsDialog && d != before && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The toast a click on the view brings. */
    private static String toastOf(View view) {
        // The toasts are reset first, so the null check in toastAfter waits for a toast raised by
        // this click.
        ShadowToast.reset();
        view.performClick();
        return toastAfter();
    }

    private static String toastAfter() {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends at the first toast recorded, so if a step raises several toasts,
                // the one read may differ from the first.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static String clip(Context context) {
        // This reads the text of the first item of the primary clip, and fails if nothing has been
        // copied.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
