/*
 * Builds and shows a centered message dialog from a layout resource, with the given text and one
 * button. The window is 80% of the screen width with a transparent background. Pressing the button
 * dismisses the dialog and then reports index 0 to the listener. Because the dialog is not
 * cancelable, the cancel listener, when given, only fires if code cancels the dialog directly.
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
 * 服务端消息提示框，只有一个确定按钮(0)
 */
public class ServiceErrorDialog {

    private ServiceErrorDialog() {
    }

    /**
     * Shows the dialog itself and also returns it (a caller that chains show() again is harmless).
     * Back does not close it, so the flow waiting on the button always goes on.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, String message) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_service_error, null);

        Window win = dlg.getWindow();
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        // 80% of the current display width in pixels, e.g. a 1080 px wide screen gives 864 px.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);

        TextView tv_service_error_msg = (TextView) layout.findViewById(R.id.tv_service_error_msg);
        TextView tv_service_error_sure = (TextView) layout.findViewById(R.id.tv_service_error_sure);
        tv_service_error_msg.setText(message);
        tv_service_error_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener can open another
                // dialog or finish the screen without this one still on top.
                dlg.dismiss();
                actionSheetSelected.onClick(0);
            }
        });

        dlg.setCancelable(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * Receives the index of the pressed button; this dialog only ever passes 0.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
