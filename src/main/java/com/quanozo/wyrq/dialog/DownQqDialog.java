/*
 * Wraps CommonDialog with a fixed title, message and buttons ("取消", "下载"). It translates
 * CommonDialog's indices so that download is reported as 0 and cancel as 1.
 */
package com.quanozo.wyrq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 下载QQ浏览器提示框：下载(0)、取消(1)
 */
public class DownQqDialog {

    private DownQqDialog() {
    }

    public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        return showSheet(context, actionSheetSelected, cancelListener, "分享需要使用QQ浏览器，您还没有安装，是否现在下载？");
    }

    /** 下载浏览器提示框（通用提示框：取消、下载），DownUcDialog 也用它 */
    static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                            DialogInterface.OnCancelListener cancelListener, String content) {
        return CommonDialog.showSheet(context, new CommonDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // CommonDialog's confirm (1) becomes 0 and its cancel (0) becomes 1.
                actionSheetSelected.onClick(whichButton == 1 ? 0 : 1);
            }
        }, cancelListener, "提示", content, "取消", "下载");
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
