/*
 * A drop-down list for picking one of the user's buyer accounts. The constructor inflates the
 * layout, sizes the window, and hands the accounts and the current selection to
 * TaskListPopWindowAdapter, registering itself as the adapter's click listener. A row tap comes
 * back through getAdapterPosition, which passes the position on to the OnTaskListPopClickListener
 * and closes the window. showPopupWindow either shows the window below an anchor or closes it if
 * it is already open.
 */
package com.quanozo.wyrq.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.TaskListPopWindowAdapter;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.tools.DebugUtility;

import java.util.ArrayList;

/*
* 任务大厅 买号选择弹窗
* */
public class TaskListPopWindow extends PopupWindow implements TaskListPopWindowAdapter.OnTaskListPopAdapterClickListener, View.OnClickListener {

    private TaskListPopWindowAdapter taskListPopWindowAdapter;
    private LinearLayout ll_task_list;
    private ListView lv_task_list;
    private OnTaskListPopClickListener listener;

    /**
     * The adapter keeps the selection from currPosition on; the window is full width and covers
     * the screen below the anchor, so a tap on the dimmed backdrop closes it.
     */
    public TaskListPopWindow(Activity context, ArrayList<BuyerAccountResult.Account> taobao, int currPosition) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.view_task_list_popwindow, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // The full display width in pixels is taken when the window is built, so a later rotation
        // does not resize it.
        this.setWidth(context.getWindowManager().getDefaultDisplay().getWidth());
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 点击外部或返回键关闭
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A non-null background lets touches outside the window and the back key close it on older
        // platform versions; transparent keeps the layout's own look.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.AnimationPreview);

        ll_task_list = (LinearLayout) conentView.findViewById(R.id.ll_task_list);
        lv_task_list = (ListView) conentView.findViewById(R.id.lv_task_list);
        DebugUtility.showLog("选中的currPosition:" + currPosition);
        taskListPopWindowAdapter = new TaskListPopWindowAdapter(context, taobao, currPosition);
        taskListPopWindowAdapter.setTaskListPopAdapterClickListener(this);
        lv_task_list.setAdapter(taskListPopWindowAdapter);
        // Row taps are consumed by the ListView, so only taps on the root outside the list reach
        // onClick.
        ll_task_list.setOnClickListener(this);
    }

    /**
     * 显示/关闭弹窗
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // With zero offsets, the window's top edge sits at the anchor's bottom edge.
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void getAdapterPosition(int position) {
        DebugUtility.showLog("选中的currPosition:" + position);
        // setTaskListPopClickListener must be called before the window is shown.
        listener.getTaskListPosition(position);
        // Closes after the callback, so the listener runs while the window is still showing.
        dismiss();
    }

    public void setTaskListPopClickListener(OnTaskListPopClickListener listener) {
        this.listener = listener;
    }

    public interface OnTaskListPopClickListener {
        void getTaskListPosition(int position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_task_list) {
            dismiss();
        }
    }
}
