/*
 * Robolectric tests for downloading a game's apk from its details page through OkDownload, handing
 * it to the installer through a package-archive view intent, and the download manager, game
 * manager and points-task screens that list those downloads. Each test starts from
 * Screens.fresh(), an empty FileProvider root cache, external storage placed at the Download
 * folder's parent, and no OkDownload tasks. holdDownloads fills OkDownload's executor with three
 * tasks blocked on the latch hold, so a new download waits until the test counts it down; release
 * counts it down after the test. Started activities are read from the shadow application's queue
 * by next, which throws away intents that don't match.
 */
package com.eldenix.gamebox;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldenix.gamebox.domain.ApkModel;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.ui.GameDownloadActivity;
import com.eldenix.gamebox.ui.GameManageActivity;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.ui.MakeScoreActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a game from its details page, installing it, and the game manager's lists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Latch the held executor tasks wait on; null until holdDownloads runs, then counted down once
     * to let queued downloads start.
     */
    private CountDownLatch hold;

    @Before
    public void setUp() {
        Screens.fresh();
        // Runs before the storage folder is set, so FileProvider builds its roots from this test's
        // folder.
        clearFileProviderRoots();
        // As on a phone, the public Download folder lies inside external storage (FileProvider's root).
        ShadowEnvironment.setExternalStorageDirectory(downloads().getParentFile().toPath());
        // Removes each task OkDownload still holds, by tag, so the task counts checked later start
        // from zero.
        for (DownloadTask task : OkDownload.getInstance().getAllTask()) {
            OkDownload.getInstance().removeTask(task.progress.tag);
        }
    }

    @After
    public void release() {
        // hold is null in tests that never held downloads; counting it down frees any executor
        // tasks still blocked.
        if (hold != null) {
            hold.countDown();
        }
        clearFileProviderRoots();
    }

    @Test
    public void detailsPageDownloadsPausesResumesInstallsAndOpens() {
        grantStorage();
        MainActivity main = Screens.start();
        GameDetailsLIActivity details = openDetails(main, 0);
        String gid = details.getIntent().getStringExtra("gid");
        // The number of download addresses the server has handed out for this game so far,
        // compared after the download.
        int before = downloadCount(gid);
        holdDownloads();
        // With the executor held, the first click queues the download (等待), the second pauses it
        // (继续下载), and after countDown the third resumes it.
        clickDownload(details);
        waitForButton(details, "等待");
        clickDownload(details);
        waitForButton(details, "继续下载");
        hold.countDown();
        clickDownload(details);
        // The install intent must arrive before the button reads 安装.
        Intent install = installer();
        waitForButton(details, "安装");
        // The task is keyed by the game's gid, and its extra1 holds the ApkModel whose packagename
        // names the file.
        ApkModel apk = (ApkModel) OkDownload.getInstance().getTask(gid).progress.extra1;
        File file = new File(downloads(), apk.packagename + ".apk");
        // The apk lands in Download as packagename.apk and must be larger than 60000 bytes.
        assertTrue(file.length() > 60000);
        // The installer's data URI ends with the file's name.
        assertTrue(install.getData().toString().endsWith("/" + file.getName()));
        // The download asked the server for exactly one more address.
        assertEquals(before + 1, downloadCount(gid));

        // Registers the package with a launcher activity, so a fresh details page for the same
        // game reads 打开 and its click starts that package.
        installPackage(apk.packagename, apk.name);
        GameDetailsLIActivity again = Robolectric.buildActivity(GameDetailsLIActivity.class, details.getIntent()).setup().get();
        waitForButton(again, "打开");
        clickDownload(again);
        assertEquals(apk.packagename, next(i -> i.getComponent() != null).getComponent().getPackageName());
        // the download manager's 已安装 tab lists the installed game, opens it and offers to uninstall it
        GameDownloadActivity manager = Robolectric.buildActivity(GameDownloadActivity.class).setup().get();
        manager.findViewById(R.id.tv_installed).performClick();
        Screens.waitFor(() -> manager.findViewById(R.id.lv_download) != null
                && ((ListView) manager.findViewById(R.id.lv_download)).getChildCount() == 1);
        ListView installed = manager.findViewById(R.id.lv_download);
        assertTrue(Screens.texts(installed), Screens.texts(installed).contains(apk.name + "\n" + apk.packagename));
        // btn_download on the installed row starts the game's launcher component.
        installed.getChildAt(0).findViewById(R.id.btn_download).performClick();
        assertEquals(apk.packagename, next(i -> i.getComponent() != null).getComponent().getPackageName());
        installed.getChildAt(0).performLongClick();    // a long press offers to uninstall it
        assertEquals("package:" + apk.packagename, next(i -> Intent.ACTION_DELETE.equals(i.getAction())).getDataString());

        // A second game gets its own apk under a different package name, next to the first one.
        GameDetailsLIActivity second = openDetails(main, 1);
        clickDownload(second);
        installer();
        ApkModel other = (ApkModel) OkDownload.getInstance().getTask(second.getIntent().getStringExtra("gid")).progress.extra1;
        assertFalse(other.packagename.equals(apk.packagename));
        assertTrue(new File(downloads(), other.packagename + ".apk").exists());
    }

    @Test
    public void detailsPageWithoutStoragePermissionOrGameSaysWhy() {
        MainActivity main = Screens.start();
        GameDetailsLIActivity details = openDetails(main, 0);
        // Without storage permission the click only toasts, and no task is created.
        clickDownload(details);
        assertEquals("用户关闭权限申请", ShadowToast.getTextOfLatestToast());
        assertTrue(OkDownload.getInstance().getAllTask().isEmpty());

        grantStorage();
        // gid 99 matches no seeded game; the page still loads, but the download click toasts and
        // creates no task.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsLIActivity.class).putExtra("gid", "99");
        final GameDetailsLIActivity missing = Robolectric.buildActivity(GameDetailsLIActivity.class, intent).setup().get();
        waitForGame(missing);
        clickDownload(missing);
        Screens.waitFor(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(OkDownload.getInstance().getAllTask().isEmpty());
    }

    @Test
    public void downloadManagerPausesResumesInstallsAndDeletes() throws Exception {
        grantStorage();
        MainActivity main = Screens.start();
        GameDetailsLIActivity first = openDetails(main, 0);
        clickDownload(first);
        // The first game finishes its download before the executor is held, so only the second
        // stays queued.
        installer();
        holdDownloads();
        GameDetailsLIActivity second = openDetails(main, 1);
        clickDownload(second);
        waitForButton(second, "等待");

        // The download icon starts GameDownloadActivity, which is built here from that intent.
        second.findViewById(R.id.gamedetail_iv_download).performClick();
        Intent intent = next(i -> i.getComponent() != null);
        assertEquals(GameDownloadActivity.class.getName(), intent.getComponent().getClassName());
        final GameDownloadActivity manager = Robolectric.buildActivity(GameDownloadActivity.class, intent).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_download);
        Screens.waitFor(() -> rowButton(list, 1) != null);
        assertTrue(Screens.texts(manager), Screens.texts(manager).contains("王城争霸") && Screens.texts(manager).contains("剑影江湖"));
        // Row 0 is the finished first game (安装), row 1 the queued second one (等待).
        assertEquals("安装", rowText(list, 0));
        assertEquals("等待", rowText(list, 1));
        // rows bound again (edit mode on and off) keep one listener of this list on each task
        int listeners = listeners();
        manager.findViewById(R.id.text_edit).performClick();
        Screens.waitFor(() -> "删除".equals(rowText(list, 0)));
        manager.findViewById(R.id.text_edit).performClick();
        Screens.waitFor(() -> "安装".equals(rowText(list, 0)));
        assertEquals(listeners, listeners());

        // Pausing the queued row turns its button to 继续; after countDown, clicking again resumes
        // it until it reads 安装.
        rowButton(list, 1).performClick();
        Screens.waitFor(() -> "继续".equals(rowText(list, 1)));
        hold.countDown();
        rowButton(list, 1).performClick();
        Screens.waitFor(() -> "安装".equals(rowText(list, 1)));

        // Installing row 0 sends the installer the first game's apk.
        rowButton(list, 0).performClick();
        Intent install = installer();
        assertTrue(install.getData().toString().endsWith("com.example.kingcity.apk"));

        // Edit mode turns row 0's button into 删除; clicking it removes the row, its apk file and
        // its task, leaving one task.
        manager.findViewById(R.id.text_edit).performClick();
        Screens.waitFor(() -> "删除".equals(rowText(list, 0)));
        rowButton(list, 0).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(new File(downloads(), "com.example.kingcity.apk").exists());
        assertEquals(1, OkDownload.getInstance().getAllTask().size());
    }

    @Test
    public void notInstalledListInstallsAndDeletesDownloadedApks() {
        grantStorage();
        MainActivity main = Screens.start();
        // Downloads the games in rows 0 and 1 and waits for each installer intent, so both apks
        // exist before the manager opens.
        for (int row = 0; row < 2; row++) {
            GameDetailsLIActivity details = openDetails(main, row);
            clickDownload(details);
            installer();
        }
        GameDownloadActivity manager = Robolectric.buildActivity(GameDownloadActivity.class).setup().get();
        // The not-installed tab lists both downloaded apks.
        manager.findViewById(R.id.tv_notinstalled).performClick();
        Screens.waitFor(() -> manager.findViewById(R.id.lv_download) != null
                && ((ListView) manager.findViewById(R.id.lv_download)).getChildCount() == 2);
        ListView list = manager.findViewById(R.id.lv_download);
        assertTrue(Screens.texts(list).contains("com.example.kingcity"));

        // Row order is not fixed, so king is the index of the row showing com.example.kingcity.
        int king = Screens.texts(list.getChildAt(0)).contains("com.example.kingcity") ? 0 : 1;
        list.getChildAt(king).findViewById(R.id.btn_download).performClick();
        Intent install = installer();
        assertTrue(install.getData().toString().endsWith("com.example.kingcity.apk"));

        // A long press asks for confirmation; the positive button deletes only that apk and leaves
        // the other one's file.
        list.getChildAt(king).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloads(), "com.example.kingcity.apk").exists());
        assertTrue(new File(downloads(), "com.example.swordshadow.apk").exists());
    }

    @Test
    public void gameTaskOpensMyGamesAfterLogin() {
        grantStorage();
        MainActivity main = Screens.start();
        GameDetailsLIActivity details = openDetails(main, 0);
        clickDownload(details);
        installer();

        MakeScoreActivity tasks = Robolectric.buildActivity(MakeScoreActivity.class).setup().get();
        // Before login the game task's button starts LoginActivity.
        gameTaskButton(tasks).performClick();
        assertEquals(LoginActivity.class.getName(), next(i -> i.getComponent() != null).getComponent().getClassName());

        Screens.logIn("gamer01", "123456");
        // The screen is built again after login so the button shows its logged-in label.
        tasks = Robolectric.buildActivity(MakeScoreActivity.class).setup().get();
        View button = gameTaskButton(tasks);
        assertEquals("去做任务", ((TextView) button).getText().toString());
        button.performClick();
        Intent intent = next(i -> i.getComponent() != null);
        assertEquals(GameManageActivity.class.getName(), intent.getComponent().getClassName());
        // GameManageActivity lists the downloaded game with its 安装 button.
        GameManageActivity games = Robolectric.buildActivity(GameManageActivity.class, intent).setup().get();
        RecyclerView list = games.findViewById(R.id.recycler_download);
        Screens.waitFor(() -> "安装".equals(rowText(list, 0)));
        assertTrue(Screens.texts(games).contains("王城争霸"));
    }

    /** The button of the game-playing task in the point tasks' grid (built by the grid's adapter: the grid shows one row). */
    private static View gameTaskButton(MakeScoreActivity tasks) {
        GridView grid = tasks.findViewById(R.id.makescore_item_gv1);
        // One-element array so the lambda can hand the found button out to the caller.
        View[] found = new View[1];
        Screens.waitFor(() -> {
            // The adapter null check sits in the loop condition, so polling before the grid has an
            // adapter returns false.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                if (Screens.texts(item).contains("试玩游戏")) {
                    found[0] = item.findViewById(R.id.mall_item_btn);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The public Download folder; setUp puts external storage at its parent, which matches
     * FileProvider's root.
     */
    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** How many download addresses the server has handed out for a game. */
    private static int downloadCount(String gid) {
        // Parses the server's state JSON and looks up seed.games by id; a gid not found there
        // fails the test with an AssertionError.
        JsonObject state = JsonParser.parseString(Screens.server().state()).getAsJsonObject();
        for (JsonElement game : state.getAsJsonObject("seed").getAsJsonArray("games")) {
            if (gid.equals(game.getAsJsonObject().get("id").getAsString())) {
                return game.getAsJsonObject().get("downloads").getAsInt();
            }
        }
        throw new AssertionError("no game " + gid);
    }

    /** The download listeners registered on all tasks. */
    private static int listeners() throws Exception {
        int n = 0;
        for (DownloadTask task : OkDownload.getInstance().getAllTask()) {
            // DownloadTask's listeners map is private, so it is read by reflection; the sizes are
            // summed over all tasks.
            Field listeners = DownloadTask.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            n += ((Map<?, ?>) listeners.get(task)).size();
        }
        return n;
    }

    /** FileProvider keeps its roots in a static cache; each test has its own storage folder. */
    private static void clearFileProviderRoots() {
        try {
            // sCache is static, so it is read with get(null); a failed lookup fails the test.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void grantStorage() {
        // Grants read and write storage on the shadow application; without them the download click
        // only toasts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Keeps the three download threads busy, so a started download stays waiting. */
    private void holdDownloads() {
        // A latch of one; the three submitted tasks block in await until it is counted down.
        hold = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            // Returning null makes the lambda a Callable, which may throw await's
            // InterruptedException.
            OkDownload.getInstance().getExecutor().submit(() -> {
                hold.await();
                return null;
            });
        }
    }

    private static void installPackage(String name, String label) {
        Application app = RuntimeEnvironment.getApplication();
        // A bare PackageInfo whose label is the game's name, the name the installed list shows.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher activity named package plus .Main with a MAIN/LAUNCHER filter, so a launch
        // intent for the package resolves to it.
        ComponentName launcher = new ComponentName(name, name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // addIntentFilterForActivity throws a checked exception, which is turned into a test
            // failure.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the game in the given row of the home tab's hot list, as its user does. */
    private static GameDetailsLIActivity openDetails(MainActivity main, int row) {
        // game_rv is the home tab's hot list; the row's holder must be bound before it can be
        // clicked.
        RecyclerView list = main.findViewById(R.id.game_rv);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Skips any other started screens until the GameDetailsLIActivity intent, which is then
        // used to build the page.
        Intent intent = next(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(GameDetailsLIActivity.class.getName()));
        GameDetailsLIActivity details = Robolectric.buildActivity(GameDetailsLIActivity.class, intent).setup().get();
        waitForGame(details);
        return details;
    }

    /** Waits for the page's game: its tabs come with it, and only then does the download button act. */
    private static void waitForGame(GameDetailsLIActivity details) {
        ViewPager tabs = details.findViewById(R.id.vp_game_details);
        Screens.waitFor(() -> tabs.getAdapter() != null);
        // The download button's text reaches 下载 only once the game has loaded.
        waitForButton(details, "下载");
    }

    private static void clickDownload(GameDetailsLIActivity details) {
        details.findViewById(R.id.text_download).performClick();
    }

    private static void waitForButton(GameDetailsLIActivity details, String text) {
        // Polls the text_download button until its text equals text exactly.
        TextView button = details.findViewById(R.id.text_download);
        Screens.waitFor(() -> text.equals(button.getText().toString()));
    }

    /** Waits for an installer intent, passing over other screens started meanwhile. */
    private static Intent installer() {
        // Matches ACTION_VIEW with the apk MIME type.
        return next(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType()));
    }

    private static Intent next(Predicate<Intent> wanted) {
        // One-element array so the lambda can return the matching intent to the caller.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> {
            Intent i;
            // getNextStartedActivity takes each intent off the queue, so intents before the match
            // are consumed and a later call will not see them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(i)) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    private static String rowText(RecyclerView list, int row) {
        TextView button = rowButton(list, row);
        // Gives "" when the row has no holder yet, so waitFor comparisons fail and keep waiting
        // instead of throwing.
        return button == null ? "" : button.getText().toString();
    }

    private static TextView rowButton(RecyclerView list, int row) {
        // Null when no holder is bound at that position; otherwise the row's text_button.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : (TextView) holder.itemView.findViewById(R.id.text_button);
    }
}
