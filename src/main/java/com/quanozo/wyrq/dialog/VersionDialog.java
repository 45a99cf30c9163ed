/*
 * Shows a new-version prompt with the update text and two buttons, reporting 0 for "later" and 1
 * for "update now" to the caller's listener. The dialog is kept in a static field so that
 * dismissDialog can close it from elsewhere, such as after the update handler has started a
 * download. Layout inflation, the 80% width, centering and the non-cancelable setting follow the
 * same steps as ServiceErrorDialog.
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
 * 新版本提示框：以后再说(0)、立即更新(1)
 */
public class VersionDialog {
    /**
     * Only the most recently shown dialog is held, so dismissDialog closes just that one.
     */
    private static Dialog dlg;

    private VersionDialog() {
    }

    /**
     * Button 0 closes the dialog before reporting; button 1 leaves it open, the caller closes it
     * through dismissDialog() once the download has started.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, String content) {
        dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_version, null);

        Window win = dlg.getWindow();
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);

        TextView tv_version_content = (TextView) layout.findViewById(R.id.tv_version_content);
        TextView tv_version_cancel = (TextView) layout.findViewById(R.id.tv_version_cancel);
        TextView tv_version_update = (TextView) layout.findViewById(R.id.tv_version_update);
        tv_version_content.setText(content);
        // 以后再说
        tv_version_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissDialog, which closes whichever dialog the static field holds
                // when the click happens.
                dismissDialog();
                actionSheetSelected.onClick(0);
            }
        });
        // 立即更新
        tv_version_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here, so the button stays active until dismissDialog runs; a
                // second tap reports 1 again.
                actionSheetSelected.onClick(1);
            }
        });

        // Back and outside touches cannot close it, so the only ways out are the "later" button or
        // dismissDialog.
        dlg.setCancelable(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * 关闭dialog
     */
    public static void dismissDialog() {
        // Null only until the first showSheet call.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Receives 0 for the "later" button and 1 for the "update now" button.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
