/*
 * Shows a bottom sheet with a five-row wheel of 15 grade images and reports the row the user
 * settles on. showSheet builds a new Dialog on each call and fills the WheelView from this
 * instance's image list through the inner adapter. It seeds the wheel with a clamped start index
 * and copies the wheel position into currentItem whenever a scroll settles. The confirm button
 * passes currentItem plus one and that row's image id to the OnActionSheetSelected callback, and
 * the cancel button calls the cancel listener; both buttons then close the dialog. getIcon maps an
 * index onto the same image list without an instance.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanozo.wyrq.R;
import com.wheelview.OnWheelScrollListener;
import com.wheelview.WheelView;
import com.wheelview.adapter.AbstractWheelAdapter;

import java.util.ArrayList;

/**
 * 淘宝等级选择 底部弹窗
 */
public class TaobaoAccountUpgradeDialog {
    /**
     * Replaced by each showSheet call, so disMissDialog only reaches the most recent dialog; it
     * stays null until showSheet runs.
     */
    private Dialog dlg;
    private WheelView wv_grade;
    /**
     * Both listeners are stored by showSheet and read later by the button handlers; either may be
     * null, in which case its button only closes the dialog.
     */
    private OnActionSheetSelected actionSheetSelected;
    private DialogInterface.OnCancelListener cancelListener;
    // 等级列表
    private ArrayList<Integer> grade_data = TaobaoAccountUpgradeDialog.getData();
    // 当前等级
    private int currentItem;

    public TaobaoAccountUpgradeDialog() {
    }

    /**
     * what is the 1-based grade (wheel row plus one) and icon is the drawable resource id shown on
     * that row.
     */
    public interface OnActionSheetSelected {
        void onClick(int what, int icon);
    }

    /**
     * 根据淘宝等级判断 显示什么图片
     */
    public static int getIcon(int currentItem) {
        // Builds a fresh 15-entry list on every call. Index 0 and any index outside 1..14 fall
        // back to the first image, so getIcon(3) gives taobao_04 while getIcon(15) and getIcon(-1)
        // both give taobao_01.
        ArrayList<Integer> grade = TaobaoAccountUpgradeDialog.getData();
        return currentItem > 0 && currentItem < grade.size() ? grade.get(currentItem) : grade.get(0);
    }

    /**
     * 设置dialog布局样式
     */
    public void showSheet(Context context, int showItem, OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
        // 创建dialog，并设置样式主题
        dlg = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the layout becomes the dialog's content view further
        // down.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_account_grade, null);
        // 设置窗口显示大小，此处为了适应各种分辨率，及简洁代码，动态计算了窗口大小
        WindowManager m = ((Activity) context).getWindowManager();
        // context must be an Activity, otherwise the cast above throws ClassCastException; its
        // window manager supplies the display width.
        Window win = dlg.getWindow();
        Display d = m.getDefaultDisplay();
        // Padding values are raw pixels: 20 on the left, right and bottom, none on top, so the
        // sheet sits slightly off the side and bottom edges.
        win.getDecorView().setPadding(20, 0, 20, 20);//设置窗口左右边距
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);//设置去除白边

        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();

        // The window spans the full display width, and the decor padding above is what insets the
        // content.
        p.width = d.getWidth();//设置窗口宽度为屏幕宽度
        dlg.getWindow().setAttributes(p);
        wv_grade = (WheelView) layout.findViewById(R.id.wv_grade);
        // The adapter reads grade_data directly, so wheel row i shows grade_data.get(i), and the
        // confirm handler uses the same index.
        wv_grade.setViewAdapter(new ArrayWheelAdapter(context, grade_data));
        this.actionSheetSelected = actionSheetSelected;
        this.cancelListener = cancelListener;
        // Clamps the start index: anything outside 1..14 becomes 0, so showItem 4 stays 4 while 20
        // or -2 start on the first grade.
        this.currentItem = (showItem <= 0 || showItem >= grade_data.size()) ? 0 : showItem;
        wv_grade.setCurrentItem(this.currentItem);
        wv_grade.setVisibleItems(5);
        wv_grade.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // currentItem changes only when a scroll settles, so a confirm tap during a fling
                // reports the last settled row.
                currentItem = wheel.getCurrentItem();

            }
        });
        // 确定
        layout.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaobaoAccountUpgradeDialog.this.actionSheetSelected != null) {
                    // Reports a 1-based grade with its image, for example wheel row 6 gives what 7
                    // and icon taobao_07.
                    TaobaoAccountUpgradeDialog.this.actionSheetSelected.onClick(
                            TaobaoAccountUpgradeDialog.this.currentItem + 1,
                            grade_data.get(TaobaoAccountUpgradeDialog.this.currentItem));
                }
                dlg.dismiss();
            }
        });
        // 取消
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaobaoAccountUpgradeDialog.this.cancelListener != null) {
                    // Called directly because dismiss() does not fire OnCancelListener; without
                    // this call, tapping cancel would never notify the caller.
                    TaobaoAccountUpgradeDialog.this.cancelListener.onCancel(dlg);
                }
                dlg.dismiss();
            }
        });

        // 设置相关位置
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        // With BOTTOM gravity, y is an offset from the bottom edge, so this negative value moves
        // the window toward that edge.
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        // Pushes the edited x, y and gravity to the window so they take effect.
        dlg.onWindowAttributesChanged(lp);
        // Outside touches are ignored; the back key still cancels the dialog and reaches
        // cancelListener through the listener set below.
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.dismiss();
        // Content is attached only after all handlers are wired, and then the dialog is shown.
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * 淘宝等级数据
     */
    private static ArrayList<Integer> getData() {
        // List position i is wheel row i, which the confirm callback reports as grade i+1, so the
        // order of these entries fixes the grade numbering.
        ArrayList<Integer> data = new ArrayList<>();
        data.add(R.mipmap.taobao_01);
        data.add(R.mipmap.taobao_02);
        data.add(R.mipmap.taobao_03);
        data.add(R.mipmap.taobao_04);
        data.add(R.mipmap.taobao_05);
        data.add(R.mipmap.taobao_06);
        data.add(R.mipmap.taobao_07);
        data.add(R.mipmap.taobao_08);
        data.add(R.mipmap.taobao_09);
        data.add(R.mipmap.taobao_10);
        data.add(R.mipmap.taobao_11);
        data.add(R.mipmap.taobao_12);
        data.add(R.mipmap.taobao_13);
        data.add(R.mipmap.taobao_14);
        data.add(R.mipmap.taobao_15);
        return data;
    }

    /**
     * 关闭dialog
     */
    public void disMissDialog() {
        // Does nothing before showSheet has run, because dlg is still null then.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Adapter for an image based wheel, one drawable resource per item
     */
    private class ArrayWheelAdapter extends AbstractWheelAdapter {
        // items
        private final ArrayList<Integer> data;
        /**
         * Used only to inflate rows in getItem and getEmptyItem.
         */
        private final Context context;

        /**
         * Constructor
         *
         * @param data the drawable resource ids
         */
        public ArrayWheelAdapter(Context context, ArrayList<Integer> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Indexes outside 0..size-1 return null; otherwise a recycled row is reused and only
            // its image is replaced.
            if (index >= 0 && index < getItemsCount()) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_taobao_grade, parent, false);
                }
                ImageView iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
                iv_grade.setImageResource(data.get(index).intValue());
                return convertView;
            }
            return null;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Gives a row from the same layout with no image set, reusing convertView when one is
            // passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_taobao_grade, parent, false);
            }
            return convertView;
        }
    }

}
