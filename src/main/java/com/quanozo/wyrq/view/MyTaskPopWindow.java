/*
 * A full-width dropdown popup listing task statuses with icons; choosing a row reports its
 * position to the registered listener and closes the popup. The constructor inflates the layout,
 * sizes and styles the window, then builds the list adapter from status, imgs and currPosition.
 * The adapter calls back getAdapterPosition, which stores the position, forwards it and dismisses;
 * a click on the ll_my_task container also dismisses. setCurrPosition updates the selection shown
 * by the adapter.
 */
package com.quanozo.wyrq.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.MyTaskPopWindowAdapter;
import com.quanozo.wyrq.tools.DebugUtility;

/*
* 我的任务弹窗
* */
public class MyTaskPopWindow extends PopupWindow implements MyTaskPopWindowAdapter.OnMyTaskPopAdapterClickListener, View.OnClickListener {
    private MyTaskPopWindowAdapter MyTaskPopWindowAdapter;
    private Context mcontext;
    private LinearLayout ll_my_task;
    private ListView lv_my_task_list;
    private int currPosition = 0;
    private String[] status;
    private Integer[] imgs;


    private OnMyTaskPopClickListener listener;


    /**
     * status and imgs are stored before findView runs because findView hands them to the adapter.
     */
    public MyTaskPopWindow(Activity context, String[] status, Integer[] imgs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.activity_my_task_popwindow, null);
        this.mcontext = context;
        this.status = status;
        this.imgs = imgs;
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 获取屏幕宽高
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // Width is the screen width in pixels, while height follows the parent.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的宽高
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Focusable and outside-touchable together with the non-null background set below let
        // outside taps and the back key close the popup.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.AnimationPreview);
        findView(conentView);
        initView();
    }

    private void findView(View conentView) {
        ll_my_task = (LinearLayout) conentView.findViewById(R.id.ll_my_task);
        lv_my_task_list = (ListView) conentView.findViewById(R.id.lv_my_task);

        DebugUtility.showLog("选中的currPosition:" + currPosition);
        // findView runs only from the constructor, while the adapter is still null, so the first
        // branch is the one taken.
        if (MyTaskPopWindowAdapter == null) {
            MyTaskPopWindowAdapter = new MyTaskPopWindowAdapter(mcontext, imgs, status, currPosition);
            MyTaskPopWindowAdapter.setMyTaskPopAdapterClickListener(this);
            lv_my_task_list.setAdapter(MyTaskPopWindowAdapter);
        } else {
            MyTaskPopWindowAdapter.notifyDataSetChanged();

        }

    }

    private void initView() {
        ll_my_task.setOnClickListener(this);


    }


    /**
     * Toggles the popup: shown below parent shifted right by half its layout width, or dismissed
     * if already open. A MATCH_PARENT width (-1) gives offset 0, WRAP_CONTENT (-2) gives -1.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();


    }

    @Override
    public void getAdapterPosition(int position) {
        currPosition = position;
        DebugUtility.showLog("选中的currPosition:" + currPosition);
        // The listener is called without a null check, so setMyTaskPopClickListener must be called
        // before a row can be chosen.
        listener.getMyTaskPosition(position);
        dismiss();
    }

    //MyTaskPopWindow提供的接口
    public void setMyTaskPopClickListener(OnMyTaskPopClickListener listener) {
        this.listener = listener;
    }

    public interface OnMyTaskPopClickListener {
        void getMyTaskPosition(int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_task:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置当前选中的Item位置
     */
    public void setCurrPosition(int currPosition) {
        // The position is stored here and passed to the adapter, which redraws its rows with it;
        // before the adapter exists only the field changes.
        this.currPosition = currPosition;
        if (MyTaskPopWindowAdapter != null) {
            MyTaskPopWindowAdapter.setCurrPosition(currPosition);
            MyTaskPopWindowAdapter.notifyDataSetChanged();
        }

    }
}
