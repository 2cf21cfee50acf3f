/*
 * Stand-in for the QQ SDK on a phone without QQ: the request code of the QQ sign-in activity
 * result that LoginActivity.onActivityResult checks (nothing starts that activity here).
 */
package com.tencent.connect.common;

public final class Constants {

    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
