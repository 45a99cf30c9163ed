/*
 * Shows a full-width bottom sheet with six password boxes above a twelve-cell keypad. Each
 * showSheet call keeps its own StringBuilder, which the keypad listener edits. Every tap redraws
 * the boxes as dots. When the sixth digit arrives, the sheet closes and the password is reported.
 * The close button discards the entry without a callback.
 */
package com.quanozo.wyrq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.PaymentPasswordAdapter;

/**
 * 支付密码输入 底部弹窗：六位密码框 + 数字键盘
 */
public class PaymentPasswordDialog {
    /**
     * Keypad cells: row 0 the key, row 1 the letters under it. Cell 9 is blank and cell 11
     * deletes the last digit.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"},
            {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "", ""}};
    /**
     * Both the cap on pwd and the number of boxes redrawn; ll_pay_pwd needs at least six TextView
     * children.
     */
    private static final int PWD_LENGTH = 6;

    private PaymentPasswordDialog() {
    }

    /**
     * The sixth digit closes the sheet and reports the whole password.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_payment_password, null);

        Window win = dlg.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        p.gravity = Gravity.BOTTOM;
        win.setAttributes(p);

        final LinearLayout ll_pay_pwd = (LinearLayout) layout.findViewById(R.id.ll_pay_pwd);
        // Created per call, so every new sheet starts empty.
        final StringBuilder pwd = new StringBuilder();
        GridView gv_pay_keyboard = (GridView) layout.findViewById(R.id.gv_pay_keyboard);
        // The adapter gets both rows, digits and letters, to draw the cells.
        gv_pay_keyboard.setAdapter(new PaymentPasswordAdapter(context, KEYS));
        gv_pay_keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 11 deletes the last digit; on an empty entry it does nothing.
                if (position == 11) {
                    if (pwd.length() > 0) {
                        pwd.deleteCharAt(pwd.length() - 1);
                    }
                } else if (position != 9 && pwd.length() < PWD_LENGTH) {
                    // Cell 9 is blank and ignored, and digits after the sixth are ignored. For
                    // example, position 10 appends "0" and position 0 appends "1".
                    pwd.append(KEYS[0][position]);
                }
                // All six boxes are redrawn on each tap; with two digits, boxes 0 and 1 show a dot
                // and boxes 2 to 5 are blank.
                for (int i = 0; i < PWD_LENGTH; i++) {
                    ((TextView) ll_pay_pwd.getChildAt(i)).setText(i < pwd.length() ? "●" : "");
                }
                if (pwd.length() == PWD_LENGTH) {
                    // The sheet is dismissed before the callback runs with the full six-digit
                    // string.
                    dlg.dismiss();
                    actionSheetSelected.onClick(pwd.toString());
                }
            }
        });
        // 关闭
        layout.findViewById(R.id.tv_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Outside taps are ignored. There is no cancel listener, so a back-key cancel closes the
        // sheet silently.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(String pwd);
    }
}
