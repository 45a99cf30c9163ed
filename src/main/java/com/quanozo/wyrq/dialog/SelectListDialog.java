/*
 * Shows a full-width bottom sheet with one tappable row per item, inflated at runtime in item
 * order. Tapping a row reports its index and closes the sheet. The cancel row, an outside tap or
 * the back key close it without a report.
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
 * 底部列表选择弹窗，回调所选条目的下标
 */
public class SelectListDialog {

    /**
     * Set by each showSheet call; the row and cancel listeners read it when tapped.
     */
    private Dialog dlg;

    public SelectListDialog() {
    }

    /**
     * One row per item; a row reports its index. Cancel closes the sheet without a report, so a
     * caller's "else" branch never runs for it.
     */
    public Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                            DialogInterface.OnCancelListener cancelListener, String[] items) {
        dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_list, null);

        Window win = dlg.getWindow();
        // 20 px of padding on the left, right and bottom keeps the rows off the screen edges.
        win.getDecorView().setPadding(20, 0, 20, 20);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        p.gravity = Gravity.BOTTOM;
        win.setAttributes(p);

        LinearLayout ll_select_list = (LinearLayout) layout.findViewById(R.id.ll_select_list);
        // With an empty array only the cancel row is shown.
        for (int i = 0; i < items.length; i++) {
            // A final copy of i for the anonymous listener to capture.
            final int index = i;
            // Rows are inflated without attaching and added one by one, so the order on screen
            // matches the reported index.
            TextView item = (TextView) inflater.inflate(R.layout.dialog_select_list_item, ll_select_list, false);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is reported before the sheet is dismissed.
                    actionSheetSelected.onClick(index);
                    dlg.dismiss();
                }
            });
            ll_select_list.addView(item);
        }
        // 取消
        layout.findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // An outside tap cancels: it runs cancelListener and reports no index.
        dlg.setCanceledOnTouchOutside(true);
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
