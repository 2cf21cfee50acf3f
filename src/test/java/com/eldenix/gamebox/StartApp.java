package com.eldenix.gamebox;

import com.eldenix.gamebox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend stand-in on a loopback port, then the app launched at its
 * splash screen under Robolectric; prints the screen it reaches once the home tab shows the
 * server's games. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity main = Screens.start();
        System.out.println("== " + main.getClass().getName());
        System.out.print(Screens.texts(main));
    }
}
