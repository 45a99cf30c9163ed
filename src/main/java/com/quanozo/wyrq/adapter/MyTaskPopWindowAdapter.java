/*
 * Backs a single-choice popup list in which each row shows a status label, an icon, one of two
 * divider views and a check mark. Which row is chosen lives in the isSelected map, keyed by row
 * index, and at most one value in it is true. The constructor seeds the map from currPosition, and
 * getView reads it to colour the label and show the check mark. A row click reports its position
 * to the registered listener; if that row was not already chosen, the click clears all flags,
 * marks this row and redraws with notifyDataSetChanged. setCurrPosition moves the mark from
 * outside but does not redraw.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.Tools;

import java.util.HashMap;
import java.util.Map;

public class MyTaskPopWindowAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row labels; the length of this array sets the row count and the keys that isSelected holds.
     */
    private String[] status;
    private LayoutInflater inflater;
    /**
     * Icon resource ids, read at the same index as status, so this array needs an entry for every
     * label.
     */
    private Integer[] imgs;
    /**
     * Selection flag for each row index from 0 to status.length-1; at most one value is true.
     */
    private Map<Integer, Boolean> isSelected;
    private OnMyTaskPopAdapterClickListener listener;

    public interface OnMyTaskPopAdapterClickListener {
        public void getAdapterPosition(int adapterPosition);
    }

    public MyTaskPopWindowAdapter(Context context, Integer[] imgs, String[] status, int currPosition) {
        this.context = context;
        this.status = status;
        this.imgs = imgs;
        this.inflater = LayoutInflater.from(context);
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new HashMap<Integer, Boolean>();
        // When currPosition is outside the label range, every row stays unselected; for example,
        // currPosition -1 with 4 labels gives four false entries.
        for (int i = 0; i < status.length; i++) {
            if (i == currPosition) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return status.length;
    }

    @Override
    public Object getItem(int position) {
        return status[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_my_task_popwindow_item, null);
            holder.tv_my_task_name = (TextView) convertView.findViewById(R.id.tv_my_task_name);
            holder.tv_my_task_line1 = (TextView) convertView.findViewById(R.id.tv_my_task_line1);
            holder.tv_my_task_line10 = (TextView) convertView.findViewById(R.id.tv_my_task_line10);
            holder.iv_my_task_img = (ImageView) convertView.findViewById(R.id.iv_my_task_img);
            holder.iv_my_task_name_img = (ImageView) convertView.findViewById(R.id.iv_my_task_name_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows 0 and 3 show tv_my_task_line10 and hide tv_my_task_line1, and all other rows do the
        // opposite. Both branches set both views, so a recycled row never keeps the previous row's
        // divider.
        if (position == 0 || position == 3) {
            holder.tv_my_task_line1.setVisibility(View.GONE);
            holder.tv_my_task_line10.setVisibility(View.VISIBLE);
        } else {
            holder.tv_my_task_line1.setVisibility(View.VISIBLE);
            holder.tv_my_task_line10.setVisibility(View.GONE);
        }
        holder.tv_my_task_name.setText(Tools.getTextData(status[position]));
        holder.iv_my_task_name_img.setImageResource(imgs[position]);
        // A selected row shows the check mark in the selected colour, and an unselected one hides
        // it and uses the other colour. A position with no map entry keeps whatever look its
        // recycled view last had.
        if (isSelected != null && isSelected.size() > 0) {
            if (isSelected.get(position) != null) {
                if (isSelected.get(position)) {
                    holder.iv_my_task_img.setVisibility(View.VISIBLE);
                    holder.tv_my_task_name.setTextColor(context.getResources().getColor(R.color.tab_selected_color));
                } else {
                    holder.iv_my_task_img.setVisibility(View.GONE);
                    holder.tv_my_task_name.setTextColor(context.getResources().getColor(R.color.balance_low_color));
                }
            }
        }
        // A new click listener is attached on every bind, so the captured final position always
        // matches the row shown now.
        convertView.setOnClickListener(new View.OnClickListener() {

            private boolean selected;

            @Override
            public void onClick(View v) {
                // The listener hears every click, including a click on the row that is already
                // chosen, so it must be set before the list is shown.
                listener.getAdapterPosition(position);
                // Only a click on an unselected row changes state. isSelected.get is unboxed here,
                // so the position must have a map entry.
                if (!isSelected.get(position)) {
                    if (!isSelected.get(position)) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                    clearCurrSelected();
                    isSelected.put(position, selected);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views in its tag, so findViewById runs only once for each inflated row.
     */
    static
    class ViewHolder {
        private TextView tv_my_task_name;
        private TextView tv_my_task_line1;
        private TextView tv_my_task_line10;
        private ImageView iv_my_task_img;
        private ImageView iv_my_task_name_img;

    }

    /**
     * 将选中状态设置为false
     */
    public void clearCurrSelected() {

        // Only the values of existing keys are replaced. On a HashMap that is not a structural
        // change, so putting during keySet iteration does not throw
        // ConcurrentModificationException.
        for (Integer p : isSelected.keySet()) {
            isSelected.put(p, false);
        }

    }

    public void setMyTaskPopAdapterClickListener(OnMyTaskPopAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的选项
     */
    public void setCurrPosition(int currPosition) {
        // Clearing first keeps at most one flag true. The caller must call notifyDataSetChanged to
        // see the change.
        clearCurrSelected();
        isSelected.put(currPosition,true);
    }

}
