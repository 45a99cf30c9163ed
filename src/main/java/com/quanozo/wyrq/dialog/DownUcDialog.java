/*
 * Shows the same download prompt as DownQqDialog with a different message. Its listener type
 * extends DownQqDialog's so it can be passed straight through.
 */
package com.quanozo.wyrq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 下载UC浏览器提示框：下载(0)、取消(1)
 */
public class DownUcDialog {

    private DownUcDialog() {
    }

    public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        return DownQqDialog.showSheet(context, actionSheetSelected, cancelListener, "分享需要使用UC浏览器，您还没有安装，是否现在下载？");
    }

    public interface OnActionSheetSelected extends DownQqDialog.OnActionSheetSelected {
    }
}
