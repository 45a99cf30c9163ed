/*
 * Builds and shows a centered, modal two-button dialog from dialog_common and returns it. The
 * cancel button reports 0 and the confirm button reports 1; each report runs before the dialog is
 * dismissed. The title line is hidden when the title is null or empty. DownQqDialog builds its
 * download prompt on top of this method.
 */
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
 * 通用提示框：标题、内容、取消(0)、确定(1)
 */
public class CommonDialog {

    private CommonDialog() {
    }

    /**
     * An empty title hides the title line. Either button closes the dialog after reporting.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, String title,
                                   String content, String cancel, String sure) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_common, null);

        Window win = dlg.getWindow();
        // The transparent decor lets the layout's own background and corners show.
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        // 宽度设置为屏幕的0.8
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);

        TextView tv_common_title = (TextView) layout.findViewById(R.id.tv_common_title);
        TextView tv_common_content = (TextView) layout.findViewById(R.id.tv_common_content);
        TextView tv_common_cancel = (TextView) layout.findViewById(R.id.tv_common_cancel);
        TextView tv_common_sure = (TextView) layout.findViewById(R.id.tv_common_sure);

        if (title == null || title.length() <= 0) {
            tv_common_title.setVisibility(View.GONE);
        } else {
            tv_common_title.setText(title);
        }
        tv_common_content.setText(content);
        tv_common_cancel.setText(cancel);
        tv_common_sure.setText(sure);
        // 取消
        tv_common_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the OnCancelListener, so a button tap produces only this
                // callback.
                actionSheetSelected.onClick(0);
                dlg.dismiss();
            }
        });
        // 确定
        tv_common_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(1);
                dlg.dismiss();
            }
        });

        // Outside taps are ignored. The back key still cancels, which runs cancelListener and
        // reports no button.
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        // The content is set after the window attributes, and the dialog is shown last.
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
