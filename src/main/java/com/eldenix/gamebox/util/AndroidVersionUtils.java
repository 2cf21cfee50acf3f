/*
 * Reports whether the device runs API level 21, Lollipop, or higher.
 */
package com.eldenix.gamebox.util;

import android.os.Build;

public class AndroidVersionUtils {

    public static boolean overLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
