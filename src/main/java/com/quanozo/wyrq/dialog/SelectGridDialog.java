/*
 * formatData builds selectable copies of the cached tag list in MyApplication.instance.commonInfo,
 * marking the tags named in a comma-separated id string. showSheet shows those tags in a
 * full-width bottom grid. Taps there toggle only a local boolean array. Confirm copies that array
 * into the list's select flags and reports the same list object. Cancel, an outside tap or the
 * back key leave the list's flags as they were.
 */
package com.quanozo.wyrq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.CommonInfo.DataResult.TagListResult;
import com.quanozo.wyrq.config.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 买号标签多选底部弹窗
 */
public class SelectGridDialog {

    /**
     * Set by each showSheet call; the cancel and confirm listeners read it when tapped.
     */
    private Dialog dlg;

    public SelectGridDialog() {
    }

    /**
     * Copies the tag list of the cached common info, marking the tags whose id is in the
     * comma-separated tagIds (null selects none). The copies keep the cached list untouched.
     */
    public static List<TagListResult> formatData(String tagIds) {
        List<TagListResult> list = new ArrayList<>();
        // The split is on bare commas with no trimming. For example, "3,7" gives ["3","7"], while
        // "3, 7" gives " 7", which does not equal "7".
        List<String> ids = tagIds == null ? new ArrayList<String>() : Arrays.asList(tagIds.split(","));
        // An empty common info yields an empty list, so the grid shows no cells.
        if (!MyApplication.instance.commonInfo.isEmpty()) {
            for (TagListResult t : MyApplication.instance.commonInfo.getData().getTag_list()) {
                TagListResult tag = new TagListResult();
                tag.setId(t.getId());
                tag.setTag_name(t.getTag_name());
                // Membership is tested with equals against the split pieces.
                tag.setSelect(ids.contains(t.getId()));
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * Taps toggle a tag on screen only; confirm writes the choices into the given list's isSelect
     * flags and then reports that list. Cancel leaves the list as it was.
     */
    public Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                            DialogInterface.OnCancelListener cancelListener, final List<TagListResult> data) {
        dlg = new Dialog(context, R.style.dialog);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_grid, null);

        Window win = dlg.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        p.gravity = Gravity.BOTTOM;
        win.setAttributes(p);

        // A snapshot of the flags, sized to data when the sheet opens. Taps change only this
        // array, so data must keep its size while the sheet is open.
        final boolean[] selected = new boolean[data.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = data.get(i).isSelect();
        }
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and text and both colours are reset every time, so a
                // cell never keeps another tag's look.
                TextView tv = convertView == null ? (TextView) inflater.inflate(R.layout.dialog_select_grid_item, parent, false) : (TextView) convertView;
                tv.setText(data.get(position).getTag_name());
                // The colours come from the selected array, not from data's flags, so toggled
                // cells show their new state before confirm.
                tv.setBackgroundColor(selected[position] ? Color.parseColor("#EF3B3E") : Color.parseColor("#F2F2F2"));
                tv.setTextColor(selected[position] ? Color.WHITE : Color.parseColor("#333333"));
                return tv;
            }
        };
        GridView gv_select_grid = (GridView) layout.findViewById(R.id.gv_select_grid);
        gv_select_grid.setAdapter(adapter);
        gv_select_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag, then redraws the grid.
                selected[position] = !selected[position];
                adapter.notifyDataSetChanged();
            }
        });
        // 取消
        layout.findViewById(R.id.tv_grid_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // 确定
        layout.findViewById(R.id.tv_grid_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is written back, including the ones that were not toggled.
                for (int i = 0; i < selected.length; i++) {
                    data.get(i).setSelect(selected[i]);
                }
                // Reports the same list that was passed in, not a copy.
                actionSheetSelected.onClick(data);
                dlg.dismiss();
            }
        });

        // An outside tap cancels: it runs cancelListener, and pending toggles are dropped.
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(List<TagListResult> data);
    }
}
