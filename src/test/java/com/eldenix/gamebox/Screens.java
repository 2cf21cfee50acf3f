package com.eldenix.gamebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldenix.gamebox.ui.ImageActivity;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.SplishActivity;
import com.eldenix.gamebox.util.MyApplication;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the backend stand-in on a loopback port with the app's
 * server setting pointed at it, the main looper run until the app shows an answer, and a screen
 * read as its user sees it.
 */
public class Screens {
    private static Backend server;

    /**
     * Starts the backend stand-in once, on the port of the app's server setting (gamebox.server,
     * which the build points at a free loopback port).
     */
    public static Backend server() {
        if (server == null) {
            server = Backend.start();
        }
        return server;
    }

    /**
     * Takes the server away, as when the phone is offline: requests fail until server() starts it
     * again, from the seed data.
     */
    public static void offline() {
        server().stop();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds, for up to twenty seconds, moving its clock on
     * with the real one so that posted frames and delays run too.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the screen");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the app as its user does, waits out the splash and returns the screen it reached,
     * once its home tab shows the server's games.
     */
    public static MainActivity start() {
        server();
        final SplishActivity splash = splash();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(main).contains("星辰远征");
            }
        });
        return main;
    }

    /**
     * The app's first launch: its splash hands over to the first-install intro, which the user
     * pages to its end and taps; the splash that follows is returned.
     */
    public static SplishActivity splash() {
        SplishActivity first = Robolectric.buildActivity(SplishActivity.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intro.getComponent().getClassName());
        ImageActivity pages = Robolectric.buildActivity(ImageActivity.class, intro).setup().get();
        ((ViewPager) pages.findViewById(R.id.image_vp)).setCurrentItem(2);
        pages.findViewById(R.id.tv_slide).performClick();
        return Robolectric.buildActivity(SplishActivity.class, shadowOf(pages).getNextStartedActivity()).setup().get();
    }

    /** Starts each test from the seed data, with no one logged in. */
    public static void fresh() {
        server().reset();
        MyApplication.logout();
    }

    /** Logs in through the app's login screen, as its user does, and waits for the answer. */
    public static void logIn(String username, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.isLogined;
            }
        });
    }

    /** The texts of the shown views of a screen, in layout order, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
