/*
 * Keeps at most one progress dialog in a static field: showDialog closes any open one before
 * creating the next, and isShowing reports only whether that field is set.
 */
package com.eldenix.gamebox.util;

import android.content.Context;

/**
 * 全局唯一的等待提示，显示和关闭由DialogUtil完成
 */
public class RegisterDialogUtil {

    private static DialogUtil dialogUtil;

    public static void showDialog(Context context, String content) {
        // Closing the previous dialog first keeps only one open and stops the field from losing
        // track of a dialog still on screen.
        dismissDialog();
        dialogUtil = new DialogUtil(context, content);
        dialogUtil.showProgress();
    }

    public static void dismissDialog() {
        if (dialogUtil != null) {
            dialogUtil.dismissProgress();
            // Clearing the field makes a repeated dismiss do nothing and makes isShowing return
            // false.
            dialogUtil = null;
        }
    }

    public static boolean isShowing() {
        return dialogUtil != null;
    }
}
