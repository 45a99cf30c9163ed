/*
 * Shows withdrawal records in a list, one recycled item_cash_list row per entry, with views bound
 * through ButterKnife into ViewHolder. Each row gets a status label from getStatus and a message
 * whose source depends on the status. It also shows the update time formatted by StringUtil, and a
 * signed, coloured amount.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.CashRecordListResult;
import com.quanozo.wyrq.tools.StringUtil;
import com.quanozo.wyrq.tools.Tools;

import java.util.ArrayList;

/**
 * 提现list
 */
public class CashRecordListAdapter extends BaseAdapter{

    //提现list
    private ArrayList<CashRecordListResult.Data> data;
    private final Context context;
    /**
     * 获取提现list
     *
     * @return 提现list
     */
    public ArrayList<CashRecordListResult.Data> getData() {
        // Returns the live list the adapter reads, so changes made through it appear on the next
        // redraw.
        return data;
    }
    /**
     * 构造函数
     *
     * @param context 上下文
     * @param data    提现list
     */
    public CashRecordListAdapter(Context context,ArrayList<CashRecordListResult.Data> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
        // holder优化
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item's layout params are
            // resolved while the list still adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_list, parent, false);
            // The holder constructor runs ButterKnife.inject, which fills the four fields from
            // this row.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //状态（1：申请提现、2提现成功、3提现拒绝、4提现冻结
        holder.tvCashStatus.setText(getStatus(data.get(position).getStatus()));
        // Statuses 2, 3 and 4 (success, refused, frozen) show the remark with a "备注: " prefix.
        // Status 1 and any other code show the content field instead.
        if(data.get(position).getStatus().equals("2")||data.get(position).getStatus().equals("3")||data.get(position).getStatus().equals("4")){
            holder.tvCashMessage.setText("备注: "+Tools.getTextData(data.get(position).getBeizhu()));
        }else{
            holder.tvCashMessage.setText(Tools.getTextData(data.get(position).getContent()));
        }
        holder.tvCashTime.setText(StringUtil.formatDatetimeSecond2(Tools.getTextData(data.get(position).getUpdate_time())));
        // An empty money string skips the amount views. Any other value must parse as a float, or
        // Float.parseFloat throws NumberFormatException.
        if (!Tools.getTextData(data.get(position).getMoney()).equals("")) {
            // Positive amounts are deep red with "+ ", zero or negative ones are main blue with a
            // minus. Example: "+12.5" parses to 12.5 > 0 and starts with "+", so abs gives 12.5
            // and the text is "+ " plus the formatted 12.5. "-3" gives "- " plus the formatted
            // 3.0.
            if (Float.parseFloat(data.get(position).getMoney())>0) {
                holder.tvCashNum.setTextColor(context.getResources().getColor(R.color.text_deep_red));
                // Taking the absolute value removes the sign already in the string, so it is not
                // shown twice.
                if (data.get(position).getMoney().startsWith("+")) {
                    holder.tvCashNum.setText("+ "+Tools.getFormatMoney(Math.abs(Float.parseFloat(data.get(position).getMoney()))+""));
                } else {
                    holder.tvCashNum.setText("+ "+Tools.getFormatMoney(data.get(position).getMoney()));
                }
            } else {
                holder.tvCashNum.setTextColor(context.getResources().getColor(R.color.main_blue));
                if (data.get(position).getMoney().startsWith("-")) {
                    holder.tvCashNum.setText("- " + Tools.getFormatMoney(Math.abs(Float.parseFloat(data.get(position).getMoney())) + ""));
                } else {
                    // Reached for zero or an unsigned non-positive value, e.g. "0" shows "-"
                    // followed by the formatted "0".
                    holder.tvCashNum.setText("-" + Tools.getFormatMoney(data.get(position).getMoney()));
                }
            }
        }
        return convertView;
    }

    /**
     * Maps codes "1" to "4" to labels for requested, succeeded, refused and frozen. Any other code
     * gives an empty label. status must be non-null because equals is called on it.
     */
    private String getStatus(String status){
        String typamessage="";
        if(status.equals("1")){
            typamessage="申请提现";
        }else if(status.equals("2")){
            typamessage="提现成功";
        }else if(status.equals("3")){
            typamessage="提现拒绝";
        }else if(status.equals("4")){
            typamessage="提现冻结";
        }
        return typamessage;
    }
    // holder优化
    static class ViewHolder{
        @InjectView(R.id.tv_cash_num)
        TextView tvCashNum;
        @InjectView(R.id.tv_cash_status)
        TextView tvCashStatus;
        @InjectView(R.id.tv_cash_message)
        TextView tvCashMessage;
        @InjectView(R.id.tv_cash_time)
        TextView tvCashTime;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
