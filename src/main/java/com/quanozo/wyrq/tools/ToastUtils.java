/*
 * Shows centred, long-duration custom toasts inflated from layouts. The static toast field holds
 * the latest plain toast so that each new one cancels the one before, and myToast does the same
 * job for the low-balance toast.
 */
package com.quanozo.wyrq.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.config.MyApplication;

/**
 * Toast消息通知工具类
 */

public class ToastUtils {
    /**
     * Holds only the most recent plain toast; both showToast overloads replace it.
     */
    private static Toast toast;

    public static void showToast(Context context, String text) {
        // Cancelling first stops the toasts from queuing, so only the newest message is visible.
        cancelToast();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View toastView = inflater.inflate(R.layout.activity_toast, null);
        TextView tv_toast_error = (TextView) toastView
                .findViewById(R.id.tv_toast_error);
        tv_toast_error.setText(text);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Uses the application instance as the context, for callers that have no activity at hand.
     */
    public static void showToast(String text) {
        cancelToast();
        LayoutInflater inflater = (LayoutInflater) MyApplication.instance
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.activity_toast, null);
        TextView tv_toast_error = (TextView) toastView
                .findViewById(R.id.tv_toast_error);
        tv_toast_error.setText(text);

        toast = new Toast(MyApplication.instance);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Separate from toast, so cancelToast does not hide a low-balance toast.
     */
    private static Toast myToast;

    @SuppressLint("NewApi")
    public static void showMyToast(Context context, String error, String money) {
        // Unlike showToast, no earlier myToast is cancelled here, so repeated calls can queue.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.activity_balance_low, null);
        TextView tv_balance_low_error = (TextView) toastView
                .findViewById(R.id.tv_balance_low_error);
        TextView tv_balance_low_money = (TextView) toastView
                .findViewById(R.id.tv_balance_low_money);
        tv_balance_low_error.setText(error);
        tv_balance_low_money.setText(money);
        myToast = new Toast(context);
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.setDuration(Toast.LENGTH_LONG);
        myToast.setView(toastView);
        myToast.show();
    }

    public static void cancelMyToast() {
        if (myToast != null) {
            myToast.cancel();
        }
    }

}
