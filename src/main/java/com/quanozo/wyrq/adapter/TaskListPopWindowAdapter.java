/*
 * Backs a single-choice popup that lists buyer accounts, one row per entry, with a check mark and
 * a highlight colour on the chosen row. The choice lives in isSelected, keyed by row index and
 * seeded from currPosition. getView reads this map to draw each row. A click reports the position
 * to the listener and, for a row not yet chosen, clears all flags, sets this row's flag and
 * redraws. setCurrPosition moves the mark without redrawing.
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
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskListPopWindowAdapter extends BaseAdapter {

    private Context context;
    /**
     * Account entries. The constructor calls size on this list, so it must be non-null there, even
     * though getCount treats null as empty.
     */
    private ArrayList<BuyerAccountResult.Account> taobao;
    private LayoutInflater inflater;
    /**
     * One flag per account index, with at most one value true.
     */
    private Map<Integer, Boolean> isSelected;
    private OnTaskListPopAdapterClickListener listener;

    public TaskListPopWindowAdapter(Context context, ArrayList<BuyerAccountResult.Account> taobao, int currPosition) {
        this.context = context;
        this.taobao = taobao;
        this.inflater = LayoutInflater.from(context);
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new HashMap<Integer, Boolean>();
        // A currPosition equal to an index marks that row. Any other value, for example -1, leaves
        // every flag false, so no row shows the check mark.
        for (int i = 0; i < taobao.size(); i++) {
            if (i == currPosition) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return taobao == null ? 0 : taobao.size();
    }

    @Override
    public Object getItem(int position) {
        return taobao.get(position);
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
            convertView = inflater.inflate(R.layout.activity_task_list_popwindow_item, null);
            holder.tv_task_list_name = (TextView) convertView.findViewById(R.id.tv_task_list_name);
            holder.iv_task_list_img = (ImageView) convertView.findViewById(R.id.iv_task_list_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_task_list_name.setText(Tools.getTextData(taobao.get(position).getAccount()));
        // A row whose index has no map entry keeps the look of the row its view was recycled from.
        if (isSelected != null && isSelected.size() > 0) {
            if (isSelected.get(position) != null) {
                if (isSelected.get(position)) {
                    holder.iv_task_list_img.setVisibility(View.VISIBLE);
                    holder.tv_task_list_name.setTextColor(context.getResources().getColor(R.color.tab_selected_color));
                } else {
                    holder.iv_task_list_img.setVisibility(View.GONE);
                    holder.tv_task_list_name.setTextColor(context.getResources().getColor(R.color.balance_low_color));
                }
            }
        }
        // The listener is attached again on each bind, so the captured position always matches the
        // account shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            private boolean selected;

            @Override
            public void onClick(View v) {
                // Called before the state check, so a click on the chosen row still reports it;
                // the listener must be set before the popup is used.
                listener.getAdapterPosition(position);
                // Only an unselected row moves the mark. For example, with row 1 chosen, a click
                // on row 2 leaves the flags as {0:false, 1:false, 2:true} and redraws.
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

    static
    class ViewHolder {

        private TextView tv_task_list_name;
        private ImageView iv_task_list_img;

    }

    /**
     * 将选中状态设置为false
     */
    public void clearCurrSelected() {
        // Replacing the values of existing keys is not a structural change to a HashMap, so
        // putting during keySet iteration does not throw.
        for (Integer p : isSelected.keySet()) {
            isSelected.put(p, false);
        }
    }

    public void setTaskListPopAdapterClickListener(OnTaskListPopAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的选项
     */
    public void setCurrPosition(int currPosition) {
        // Clearing first keeps at most one flag true, and a currPosition outside the account range
        // adds a new key. The caller must call notifyDataSetChanged to redraw.
        clearCurrSelected();
        isSelected.put(currPosition, true);
    }

    /**
     * Implemented by the owner to learn the position of each clicked row.
     */
    public interface OnTaskListPopAdapterClickListener {
        public void getAdapterPosition(int adapterPosition);
    }
}
