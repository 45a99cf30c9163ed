/*
 * Fills a list of task-summary cells, one per icon in imgs, and each cell shows an icon, a status
 * label, a money total and an order count. The icon and label come from parallel arrays at the
 * cell's position. The money and count come from the tj entry at that same position. getView binds
 * the fixed parts and then hands the totals to getTaskTopData, so every bind, recycled or not,
 * rewrites all four views.
 */
package com.quanozo.wyrq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.MyTaskListResult;
import com.quanozo.wyrq.tools.Tools;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

public class MyTaskTopAdapter extends BaseAdapter {

    private Context context;
    /**
     * Icon ids; their count is the cell count, so status must be at least as long.
     */
    private int[] imgs;
    private String[] status;
    private LayoutInflater inflate;
    /**
     * The constructor casts the given Activity to RxAppCompatActivity, so any other Activity type
     * throws ClassCastException when the adapter is built.
     */
    private RxAppCompatActivity rx;
    /**
     * Summary entries matched to cells by index; this list may be shorter than imgs.
     */
    private ArrayList<MyTaskListResult.Tj> tj;

    public MyTaskTopAdapter(Activity context, int[] imgs, String[] status, ArrayList<MyTaskListResult.Tj> tj) {
        this.context = context;
        this.imgs = imgs;
        this.tj = tj;
        this.status = status;
        this.rx = (RxAppCompatActivity) context;
        this.inflate = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object.
        return position;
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
            convertView = inflate.inflate(R.layout.fragment_mytask_top_item, null);
            holder.tv_my_task_img = (ImageView) convertView.findViewById(R.id.tv_my_task_img);
            holder.tv_my_task_money = (TextView) convertView.findViewById(R.id.tv_my_task_money);
            holder.tv_my_task_number = (TextView) convertView.findViewById(R.id.tv_my_task_number);
            holder.tv_my_task_status = (TextView) convertView.findViewById(R.id.tv_my_task_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_my_task_img.setImageResource(imgs[position]);
        holder.tv_my_task_status.setText(status[position]);
        getTaskTopData(holder, position);

        return convertView;
    }

    static
    class ViewHolder {

        private ImageView tv_my_task_img;
        private TextView tv_my_task_status;
        private TextView tv_my_task_money;
        private TextView tv_my_task_number;

    }

    /**
     * When tj has an entry for this position, its money and count are shown; a cell past the end
     * of tj shows zero.
     */
    private void getTaskTopData(ViewHolder holder, int position) {

        if (tj.size() > position) {
            // When Tools.getTextData gives an empty string for sum_money, the cell shows 0.00;
            // otherwise it shows the text from Tools.getFormatMoney.
            holder.tv_my_task_money.setText(Tools.getTextData(tj.get(position).getSum_money()).equals("") ? "0.00" : Tools
                    .getFormatMoney(tj.get(position).getSum_money()));
            // The count falls back to 0 in the same way and always gets the unit character
            // appended, so an empty number shows as 0单.
            holder.tv_my_task_number.setText((Tools.getTextData(tj.get(position).getNumber()).equals("") ? "0" : tj.get(position).getNumber()) + "单");
            // getStatus is checked for null first because equals is called on it next.
            if (tj.get(position).getStatus() != null) {
                if (tj.get(position).getStatus().equals("6")) {
                    // For status 6 and 7 the same money and count texts are parsed into numbers. A
                    // text that Float.parseFloat or Integer.parseInt cannot read throws
                    // NumberFormatException during the bind.
                    Float failMoney = Float.parseFloat(Tools.getTextData(tj.get(position).getSum_money()).equals("") ? "0.00" : Tools
                            .getFormatMoney(tj.get(position).getSum_money()));
                    Integer failNumber = Integer.parseInt(Tools.getTextData(tj.get(position).getNumber()).equals("") ? "0" : tj.get(position).getNumber());
                }
                if (tj.get(position).getStatus().equals("7")) {
                    Float finishMoney = Float.parseFloat(Tools.getTextData(tj.get(position).getSum_money()).equals("") ? "0.00" : Tools
                            .getFormatMoney(tj.get(position).getSum_money()));
                    Integer finishNumber = Integer.parseInt(Tools.getTextData(tj.get(position).getNumber()).equals("") ? "0" : tj.get(position).getNumber());
                }
            }
        } else {
            holder.tv_my_task_money.setText("0.00");
            holder.tv_my_task_number.setText("0单");
        }
    }

}
