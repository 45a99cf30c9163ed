/*
 * Shows a keypad-style grid in which each cell pairs the text at one index of numberList[0] with
 * the text at the same index of numberList[1]. The first row sets the cell count, so the second
 * row must be at least as long, or getView throws ArrayIndexOutOfBoundsException.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanozo.wyrq.R;

public class PaymentPasswordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Two parallel rows: index 0 holds each cell's number label and index 1 its letter label.
     */
    private String[][] numberList;
    private LayoutInflater inflater;

    public PaymentPasswordAdapter(Context context, String[][] numberList) {
        this.context = context;
        this.numberList = numberList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return numberList[0].length;
    }

    @Override
    public Object getItem(int position) {
        return numberList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_password_dialog_item, null);
            holder.tv_item_number = (TextView) convertView.findViewById(R.id.tv_item_number);
            holder.tv_item_letter = (TextView) convertView.findViewById(R.id.tv_item_letter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both labels are set on every bind, so a recycled cell never keeps text from another
        // position.
        holder.tv_item_number.setText(numberList[0][position]);
        holder.tv_item_letter.setText(numberList[1][position]);
        return convertView;
    }

    static
    class ViewHolder {
        private TextView tv_item_number;
        private TextView tv_item_letter;
    }
}
