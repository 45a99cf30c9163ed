/*
 * Fills a grid with one cell per screenshot entry, and each cell has an optional caption and an
 * image area. When an entry's url is not empty, getView shows iv_screenshot_img, loads the url
 * into it through GlideUtils and hides iv_screenshot. An empty url does the reverse. Both branches
 * set the visibility of both image views, so a recycled cell never keeps the previous entry's
 * image state.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.TaskDetailResult;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.Tools;

import java.util.List;

public class TaskDetailGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflate;
    /**
     * Screenshot entries; getCount calls size on this list directly, so it must not be null.
     */
    private List<TaskDetailResult.TaskDetail.ScreenshotsResult> screenshotNames;

    public TaskDetailGridAdapter(Context context, List<TaskDetailResult.TaskDetail.ScreenshotsResult> screenshotNames) {
        this.context = context;
        this.screenshotNames = screenshotNames;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return screenshotNames.size();
    }

    @Override
    public Object getItem(int position) {
        return screenshotNames;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.activity_task_detail_griditem, null);
            holder.ll_screenshot = (LinearLayout) convertView.findViewById(R.id.ll_screenshot);
            holder.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
            holder.tv_screenshot = (TextView) convertView.findViewById(R.id.tv_screenshot);
            holder.iv_screenshot_img = (ImageView) convertView.findViewById(R.id.iv_screenshot_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty name hides the label; a name shows it again on a recycled cell.
        if (!Tools.getTextData(screenshotNames.get(position).getName()).equals("")) {
            holder.tv_screenshot.setText(screenshotNames.get(position).getName());
            holder.tv_screenshot.setVisibility(View.VISIBLE);
        } else {
            holder.tv_screenshot.setVisibility(View.GONE);
        }
        // The url test uses Tools.isEmpty, while the caption test compares Tools.getTextData with
        // the empty string.
        if (!Tools.isEmpty(screenshotNames.get(position).getUrl())) {
            // The target view is made visible before the load is requested, so the image appears
            // in a cell that may have hidden it on an earlier bind.
            holder.iv_screenshot_img.setVisibility(View.VISIBLE);
            GlideUtils.LoadImage(screenshotNames.get(position).getUrl(),holder.iv_screenshot_img);
            holder.iv_screenshot.setVisibility(View.GONE);
        } else {
            holder.iv_screenshot_img.setVisibility(View.GONE);
            holder.iv_screenshot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static
    class ViewHolder {
        private LinearLayout ll_screenshot;
        private ImageView iv_screenshot;
        private ImageView iv_screenshot_img;
        private TextView tv_screenshot;
    }
}
