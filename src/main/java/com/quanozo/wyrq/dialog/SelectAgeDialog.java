/*
 * Shows a full-width bottom sheet with a five-row wheel over the given age strings. The wheel
 * starts on the entry equal to current. Confirm reports the string under the wheel at the moment
 * of the tap; cancel, an outside tap or the back key close it without a report.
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

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.AgeWheelAdapter;
import com.wheelview.WheelView;

/**
 * 年龄选择 底部滚轮弹窗
 */
public class SelectAgeDialog {

    /**
     * Set by each showSheet call; the button listeners read this field when tapped.
     */
    private Dialog dlg;

    public SelectAgeDialog() {
    }

    /**
     * The wheel starts on current when it is one of ages, otherwise on the first age. Confirm
     * reports the age under the wheel.
     */
    public Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                            DialogInterface.OnCancelListener cancelListener, final String[] ages, String current) {
        dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_age, null);

        Window win = dlg.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        p.gravity = Gravity.BOTTOM;
        win.setAttributes(p);

        final WheelView wv_age = (WheelView) layout.findViewById(R.id.wv_age);
        wv_age.setViewAdapter(new AgeWheelAdapter(context, ages));
        wv_age.setVisibleItems(5);
        int currentItem = 0;
        // The loop does not break, so the last match wins. A null current matches nothing and
        // leaves 0. For example, ages {"18","19","20"} with current "19" gives 1.
        for (int i = 0; i < ages.length; i++) {
            if (ages[i].equals(current)) {
                currentItem = i;
            }
        }
        wv_age.setCurrentItem(currentItem);
        // 取消
        layout.findViewById(R.id.tv_age_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // 确定
        layout.findViewById(R.id.tv_age_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position is read at tap time, not when the sheet opened.
                actionSheetSelected.getCurrAge(ages[wv_age.getCurrentItem()]);
                dlg.dismiss();
            }
        });

        // An outside tap cancels: it runs cancelListener and reports nothing.
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void getCurrAge(String age);
    }
}
