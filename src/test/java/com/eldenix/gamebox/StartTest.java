package com.eldenix.gamebox;

import com.eldenix.gamebox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesTheHomeTabWithTheServersGames() {
        MainActivity main = Screens.start();
        String shown = Screens.texts(main);
        assertTrue(shown, shown.contains("星辰远征") && shown.contains("王城争霸"));
    }
}
