/*
 * Backs a list view of bound buyer accounts: each row shows the account text, a credit icon picked
 * from credit_lv and a status label with its own color. The adapter keeps the list it was given
 * rather than a copy. getView inflates a row layout only when no recycled view is offered, and
 * caches the three child views in a ViewHolder stored as the row's tag.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.AccountDetailResult;
import com.quanozo.wyrq.dialog.TaobaoGradeSelectDialog;
import com.quanozo.wyrq.tools.Tools;

import java.util.List;

/**
 * 已绑定买号列表：账号、信用等级图标、审核状态
 */
public class BindingAccoutAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AccountDetailResult.AccountInfo> data;

    public BindingAccoutAdapter(Context context, List<AccountDetailResult.AccountInfo> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * The list itself, so the fragment can refill it in place.
     */
    public List<AccountDetailResult.AccountInfo> getData() {
        // Returns the same list object the constructor received, so edits to it show up once the
        // adapter is told its data changed.
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing before data
        // arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with its account once the list is
        // refilled or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and finding views only for a fresh row keeps scrolling cheap; a recycled row
        // already carries its holder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_binding_account, parent, false);
            holder.tv_binding_account = (TextView) convertView.findViewById(R.id.tv_binding_account);
            holder.iv_binding_credit = (ImageView) convertView.findViewById(R.id.iv_binding_credit);
            holder.tv_binding_status = (TextView) convertView.findViewById(R.id.tv_binding_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountDetailResult.AccountInfo info = data.get(position);
        holder.tv_binding_account.setText(Tools.getTextData(info.getAccount()));
        // credit_lv starts at 1, the icon list at 0 (as AddBuyerAccountActivity reads it)
        holder.iv_binding_credit.setImageResource(TaobaoGradeSelectDialog.getIcon(Integer.parseInt(info.getCredit_lv()) - 1));
        // 状态: 3 审核通过, 4 审核未通过, 其他 审核中
        String status = Tools.getTextData(info.getStatus());
        // Status is matched as text, so "03" or " 3" falls to the pending branch. Each branch sets
        // both text and color because a recycled row still holds the previous row's color.
        if (status.equals("3")) {
            holder.tv_binding_status.setText("审核通过");
            holder.tv_binding_status.setTextColor(Color.parseColor("#2BB24C"));
        } else if (status.equals("4")) {
            holder.tv_binding_status.setText("审核未通过");
            holder.tv_binding_status.setTextColor(Color.parseColor("#EF3B3E"));
        } else {
            holder.tv_binding_status.setText("审核中");
            holder.tv_binding_status.setTextColor(Color.parseColor("#FF9900"));
        }
        return convertView;
    }

    /**
     * Holds the three looked-up child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView tv_binding_account;
        private ImageView iv_binding_credit;
        private TextView tv_binding_status;
    }
}
