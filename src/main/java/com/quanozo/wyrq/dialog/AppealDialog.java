/*
 * Builds and shows an appeal dialog with two fields: a link prefilled from the caller and a
 * content field. Confirm calls the callback with which set to 1 and the trimmed texts only when
 * both are non-empty. Otherwise it shows a hint toast and leaves the dialog open. Cancel closes
 * the dialog, a tap outside does not, and the optional cancel listener is attached to the dialog.
 */
package com.quanozo.wyrq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.view.AnimationTextView;

/**
 * 申诉界面
 */
public class AppealDialog {

    private AppealDialog() {
    }

    /**
     * The context must be an Activity, because it is cast to one to reach the window manager.
     */
    public static Dialog showSheet(final Context context, String appeal_link, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_appeal, null);

        WindowManager m = ((Activity) context).getWindowManager();
        Window win = dlg.getWindow();
        // 为获取屏幕宽、高
        Display d = m.getDefaultDisplay();
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // 获取对话框当前的参数值
        android.view.WindowManager.LayoutParams p = dlg.getWindow()
                .getAttributes();
        // The dialog takes 90% of the display width; for example, a 1080-pixel width gives 972.
        p.width = (int) (d.getWidth() * 0.90); // 宽度设置为屏幕的0.9

        dlg.getWindow().setAttributes(p); // 设置生效
        EditText et_appeal_link = (EditText) layout.findViewById(R.id.et_appeal_link);
        EditText et_appeal_content = (EditText) layout.findViewById(R.id.et_appeal_content);
        AnimationTextView tv_appeal_cancel = (AnimationTextView) layout.findViewById(R.id.tv_appeal_cancel);
        AnimationTextView tv_appeal_sure = (AnimationTextView) layout.findViewById(R.id.tv_appeal_sure);

        et_appeal_link.setText(appeal_link);
        tv_appeal_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tv_appeal_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = et_appeal_link.getText().toString().trim();
                String content = et_appeal_content.getText().toString().trim();
                // The link is checked before the content, so a form with both fields empty only
                // shows the link hint.
                if (link.length() <= 0) {
                    ToastUtils.showToast(context.getResources().getString(R.string.appeal_link_hint));
                } else if (content.length() <= 0) {
                    ToastUtils.showToast(context.getResources().getString(R.string.appeal_prompt));
                } else {
                    // The sure button is the only caller, and which is always 1 here.
                    actionSheetSelected.onClick(1, link,content);
                    dlg.dismiss();
                }
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        // Outside taps are ignored, so the dialog closes only through its two buttons or a cancel
        // such as the back key.
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.dismiss();
        dlg.setContentView(layout);

        dlg.show();
        return dlg;
    }

    /**
     * The callback receives the fixed action code and the trimmed link and content, both of which
     * are non-empty.
     */
    public interface OnActionSheetSelected {
        void onClick(int which, String link , String content);
    }
}
