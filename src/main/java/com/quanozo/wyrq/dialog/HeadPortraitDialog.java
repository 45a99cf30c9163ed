/*
 * Shows a bottom sheet with three choices: photograph, album and cancel. The sheet reports 0, 1 or
 * 2 to the callback and then dismisses itself. The static dlg field holds the most recently shown
 * sheet, so disMissDialog can close it from elsewhere. A tap outside does not close the sheet.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;

/**
 * 仿iphone带遮罩层的ActionSheet
 */
public class HeadPortraitDialog {
    /**
     * Each showSheet call overwrites this field, so only the latest sheet can be closed through
     * disMissDialog.
     */
    private static Dialog dlg;

    private HeadPortraitDialog() {
    }

    /**
     * The context must be an Activity, because it is cast to one to reach the window manager.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_head_portrait_dialog, null);

        WindowManager m = ((Activity) context).getWindowManager();
        Window win = dlg.getWindow();
        // 为获取屏幕宽、高
        Display d = m.getDefaultDisplay();
        // 20 pixels of padding are set on the left, right and bottom, so the sheet does not touch
        // the screen edges.
        win.getDecorView().setPadding(20, 0, 20, 20);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // 获取对话框当前的参数值
        android.view.WindowManager.LayoutParams p = dlg.getWindow()
                .getAttributes();
        // The height is 23% of the display height; for example, a 1920-pixel height gives 441.
        p.height = (int) (d.getHeight() * 0.23); // 高度设置为屏幕的0.23
        p.width = d.getWidth(); // 宽度设置为屏幕

        dlg.getWindow().setAttributes(p); // 设置生效
        TextView tv_head_photograph = (TextView) layout.findViewById(R.id.tv_head_photograph);
        TextView tv_head_album = (TextView) layout.findViewById(R.id.tv_head_album);
        TextView tv_head_cancel = (TextView) layout.findViewById(R.id.tv_head_cancel);
        tv_head_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(0);
                dlg.dismiss();
            }
        });
        tv_head_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(1);
                dlg.dismiss();
            }
        });
        tv_head_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row reports 2 and dismisses the sheet. Dismissing does not count as a
                // cancel, so cancelListener does not run for this row.
                actionSheetSelected.onClick(2);
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Gravity anchors the window to the bottom edge.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }

        dlg.setContentView(layout);

        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int which);
    }

    /**
     * This method does nothing when no sheet has been shown yet. Otherwise it dismisses the last
     * sheet created.
     */
    public static void disMissDialog(){
        if(dlg!=null){
            dlg.dismiss();
        }
    }
}
