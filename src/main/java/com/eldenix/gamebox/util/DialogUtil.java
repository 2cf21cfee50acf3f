/*
 * Shows and hides a modal progress dialog whose message is fixed when the helper is built.
 */
package com.eldenix.gamebox.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待提示
 */
public class DialogUtil {

    private ProgressDialog dialog;

    private Context context;

    private String content;

    public DialogUtil(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgress() {

       // Each call creates a new dialog and replaces the reference, so dismissProgress only closes
       // the latest one.
       dialog = ProgressDialog.show(context, "提示", content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

    }

    /**
     * 取消ProgressDialog
     */
    public void dismissProgress() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();

        }
    }
}
