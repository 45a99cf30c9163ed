package com.quanozo.wyrq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;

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

    /** 下载浏览器提示框，DownUcDialog 也用它 */
    static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                            DialogInterface.OnCancelListener cancelListener, String content) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_down_browser, null);

        Window win = dlg.getWindow();
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);

        TextView tv_down_content = (TextView) layout.findViewById(R.id.tv_down_content);
        TextView tv_down_sure = (TextView) layout.findViewById(R.id.tv_down_sure);
        TextView tv_down_cancel = (TextView) layout.findViewById(R.id.tv_down_cancel);
        tv_down_content.setText(content);
        // 下载
        tv_down_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(0);
                dlg.dismiss();
            }
        });
        // 取消
        tv_down_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(1);
                dlg.dismiss();
            }
        });

        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
