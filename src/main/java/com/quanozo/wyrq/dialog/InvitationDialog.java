/*
 * Shows a full-width bottom sheet of four share targets that report 0 to 3, in the order of the
 * ids array, and then close. When inviteCode is null, the code line and the ll_invite_qq container
 * are hidden. Otherwise the code is shown after a fixed label.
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
 * 邀请分享底部弹窗：微信朋友圈(0)、微信好友(1)、QQ好友(2)、QQ空间(3)
 */
public class InvitationDialog {

    private InvitationDialog() {
    }

    /**
     * With an invite code the sheet shows it and all four targets; without one (the old invite
     * page) it shows only the two WeChat targets. Cancel closes it without a report.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, String inviteCode) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_invitation, null);

        Window win = dlg.getWindow();
        // Zero padding on the decor lets the full-width sheet reach both screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        p.gravity = Gravity.BOTTOM;
        win.setAttributes(p);

        TextView tv_invite_code = (TextView) layout.findViewById(R.id.tv_invite_code);
        // Only null hides these views. An empty string still shows the label with nothing after
        // it.
        if (inviteCode == null) {
            tv_invite_code.setVisibility(View.GONE);
            layout.findViewById(R.id.ll_invite_qq).setVisibility(View.GONE);
        } else {
            tv_invite_code.setText("我的邀请码：" + inviteCode);
        }
        // The array order sets the reported index: moments 0, WeChat 1, QQ 2, Qzone 3.
        int[] ids = {R.id.tv_invite_wechat_moments, R.id.tv_invite_wechat, R.id.tv_invite_qq, R.id.tv_invite_qzone};
        for (int i = 0; i < ids.length; i++) {
            // A final copy of i for the anonymous listener to capture.
            final int which = i;
            layout.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetSelected.onClick(which);
                    dlg.dismiss();
                }
            });
        }
        // 取消
        layout.findViewById(R.id.tv_invite_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // An outside tap cancels: it runs cancelListener and reports no target.
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
