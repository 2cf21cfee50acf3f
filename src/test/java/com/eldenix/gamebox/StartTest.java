/*
 * Runs the app under Robolectric in three checks: the main screen reached from a full start shows
 * two game titles that the server sends; a splash run leaves data.xml under the app's own files
 * directory and no folder named after the package in external storage; and pressing back on the
 * splash, then destroying it, leads to no further activity being started.
 */
package com.eldenix.gamebox;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.SplishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesTheHomeTabWithTheServersGames() {
        MainActivity main = Screens.start();
        String shown = Screens.texts(main);
        // The whole shown text is the failure message, so a failing run prints what the screen did
        // show.
        assertTrue(shown, shown.contains("星辰远征") && shown.contains("王城争霸"));
    }

    @Test
    public void theFirstLaunchIsRememberedInTheAppsOwnStorage() {
        Screens.server();
        Screens.splash();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(new File(Environment.getExternalStorageDirectory(), app.getPackageName()).exists());
        assertTrue(new File(app.getFilesDir(), app.getPackageName() + "/data/data.xml").exists());
    }

    @Test
    public void backOnTheSplashOpensNoMainScreenLater() throws Exception {
        Screens.server();
        SplishActivity splash = Screens.splash();
        splash.onBackPressed();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        // The loop runs the queued main-looper work and then waits 40 ms of wall time, 100 times
        // (about 4 s). Any late start from the splash has then had time to happen before the
        // check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
