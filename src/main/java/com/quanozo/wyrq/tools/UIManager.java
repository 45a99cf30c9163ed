/*
 * Builds and closes the app's modal loading dialog. getLoadingDialog makes a ProgressDialog that a
 * touch outside the dialog does not close, and toggleDialog only ever dismisses one that is
 * showing, so showing the dialog is left to the caller.
 */
package com.quanozo.wyrq.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框
 */
public class UIManager {

    public static Dialog getLoadingDialog(Context context) {
        return getLoadingDialog(context, null);
    }

    /**
     * text 为空时显示默认文字
     */
    public static Dialog getLoadingDialog(Context context, String text) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Tools.isEmpty(text) ? "加载中..." : text);
        dialog.setCanceledOnTouchOutside(false);
        // Returned without being shown; the caller calls show() itself.
        return dialog;
    }

    /**
     * 正在显示则关闭（不会再次打开）
     */
    public static void toggleDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
