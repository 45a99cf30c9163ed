/*
 * Shows a centered dialog with one radio button per reason, created at runtime. Confirm needs a
 * checked reason: it reports that reason's list index and closes, otherwise it shows a toast and
 * stays open. With an empty list there are no buttons, so confirm always shows the toast.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.ToastUtils;

import java.util.List;

/**
 * 放弃任务：选择放弃原因，确定后回调原因的下标
 */
public class GiveUpTaskDialog {

    private GiveUpTaskDialog() {
    }

    /**
     * One radio button per reason; confirm reports the index of the checked reason in the list
     * that was passed in. Cancel closes without a report.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, List<String> reasons) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_give_up_task, null);

        Window win = dlg.getWindow();
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        // For example, a 1080 px wide screen gives a dialog 918 px wide.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);

        final RadioGroup rg_give_up_reason = (RadioGroup) layout.findViewById(R.id.rg_give_up_reason);
        for (int i = 0; i < reasons.size(); i++) {
            // The group is passed as parent so the item's layout params apply, but attachToRoot is
            // false and addView attaches it.
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.dialog_give_up_task_item, rg_give_up_reason, false);
            // ids start at 1, so index = id - 1
            rb.setId(i + 1);
            rb.setText(reasons.get(i));
            rg_give_up_reason.addView(rb);
        }
        // 取消
        layout.findViewById(R.id.tv_give_up_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // 确定放弃
        layout.findViewById(R.id.tv_give_up_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, and the ids start at
                // 1, so any checked button gives a positive id.
                int id = rg_give_up_reason.getCheckedRadioButtonId();
                if (id <= 0) {
                    ToastUtils.showToast("请选择放弃原因");
                } else {
                    // For example, the third reason has id 3 and reports index 2.
                    actionSheetSelected.onClick(id - 1);
                    dlg.dismiss();
                }
            }
        });

        // Outside taps do not close the dialog. The back key cancels it without a report.
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int index);
    }
}
