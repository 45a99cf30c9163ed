/*
 * Shows a centred modal dialog with an image loaded from a URL, a prompt text and a single confirm
 * button that reports back through OnActionSheetSelected. showSheet builds a new Dialog on each
 * call, stores it in the static dlg field and returns it, so dismissDialog closes whichever dialog
 * was shown last.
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
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.Tools;

public class TaskListDialog {
    private static WebSettings settings;
    /**
     * Shared by all callers: a second showSheet overwrites it, and dismissDialog then closes only
     * the newer dialog.
     */
    private static Dialog dlg;

    private TaskListDialog() {
    }

    /**
     * 设置dialog布局样式
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                 DialogInterface.OnCancelListener cancelListener, String imgUrl, String propmt) {
        // 创建dialog，并设置样式主题
        dlg = new Dialog(context, R.style.dialog);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.activity_task_list_dialog, null);
        // context must be an Activity; any other Context makes this cast throw.
        WindowManager m = ((Activity) context).getWindowManager();
        Window win = dlg.getWindow();
        Display d = m.getDefaultDisplay();
        // 40 pixels of side padding with none on top or bottom keeps the box clear of the screen's
        // side edges.
        win.getDecorView().setPadding(40, 0, 40, 0);
        //设置去除白边
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
        p.width = d.getWidth() ;

        dlg.getWindow().setAttributes(p);
        ImageView iv_task_dialog_img = (ImageView) layout.findViewById(R.id.iv_task_dialog_img);
        TextView tv_task_dialog_prompt = (TextView) layout.findViewById(R.id.tv_task_dialog_prompt);
        TextView tv_task_dialog_sure = (TextView) layout.findViewById(R.id.tv_task_dialog_sure);

        GlideUtils.LoadBigImage(imgUrl, iv_task_dialog_img);


        // The raw prompt passes through Tools.getTextData before it is displayed.
        tv_task_dialog_prompt.setText(Tools.getTextData(propmt));


        // 确定
        tv_task_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionSheetSelected is used without a null check, so callers must supply one;
                // the value passed is always 0.
                actionSheetSelected.onClick(0);
                dlg.dismiss();
            }
        });

        // 设置相关位置
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // Centred on screen; y is left at its default.
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        // Outside touches are ignored, so only the confirm button or the back key closes the
        // dialog, and the back key also reaches cancelListener when one is set.
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     *  关闭dialog
     */
    public static void dismissDialog() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Within this class, what is always 0, since the confirm button is its only caller.
     */
    public interface OnActionSheetSelected {
        void onClick(int what);
    }
}
