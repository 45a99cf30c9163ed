/*
 * Shows transaction records using the same item_cash_list row and ButterKnife holder as the
 * withdrawal list. Each row gets a label from getStatus for codes 1 to 11, the remarks, the
 * creation time formatted by StringUtil, and a signed amount. The amount colours are reversed from
 * the withdrawal list.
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
import com.quanozo.wyrq.bean.result.ChargeInfoResult;
import com.quanozo.wyrq.tools.StringUtil;
import com.quanozo.wyrq.tools.Tools;

import java.util.ArrayList;

/**
 * 交易记录
 */
public class ChargeInfoAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Must be non-null, because getCount calls size on it directly.
	 */
	private ArrayList<ChargeInfoResult.ChargeInfo> data;

	public ArrayList<ChargeInfoResult.ChargeInfo> getData() {
		return data;
	}

	public ChargeInfoAdapter(Context context, ArrayList<ChargeInfoResult.ChargeInfo> data) {
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No entry is exposed here and getItemId returns 0 for every row, so entries are read
		// through getData by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // holder优化
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's layout params come from
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
	    // Status label, remarks and creation time are set before the amount, which may be skipped.
	    holder.tvCashStatus.setText(getStatus(data.get(position).getStatus()));
	    holder.tvCashMessage.setText(Tools.getTextData(data.get(position).getRemarks()));
	    holder.tvCashTime.setText(StringUtil.formatDatetimeSecond2(Tools.getTextData(data.get(position).getCreate_time())));
        // An empty money string leaves the amount views as they are. Any other value must parse as
        // a float, or Float.parseFloat throws NumberFormatException.
        if (!Tools.getTextData(data.get(position).getMoney()).equals("")) {
            // Positive amounts are main blue with "+ ", zero or negative ones are deep red with a
            // minus. Example: "-8" parses to -8, starts with "-", and shows "- " plus the
            // formatted 8.0.
            if (Float.parseFloat(data.get(position).getMoney())>0) {
                holder.tvCashNum.setTextColor(context.getResources().getColor(R.color.main_blue));
                if (data.get(position).getMoney().startsWith("+")) {
                    holder.tvCashNum.setText("+ "+Tools.getFormatMoney(Math.abs(Float.parseFloat(data.get(position).getMoney()))+""));
                } else {
                    holder.tvCashNum.setText("+ "+Tools.getFormatMoney(data.get(position).getMoney()));
                }
            } else {
                holder.tvCashNum.setTextColor(context.getResources().getColor(R.color.text_deep_red));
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
	 * Maps codes "1" to "11" to labels covering tasks, withdrawals, rewards, friend earnings,
	 * check-in and penalties. Any other code gives an empty label. status must be non-null because
	 * equals is called on it.
	 */
	private String getStatus (String status) {
		String typamessage = "";
		if (status.equals("1")) {
			typamessage = "任务完成";
		} else if (status.equals("2")) {
			typamessage = "任务过期";
		} else if (status.equals("3")) {
			typamessage = "申请提现";
		} else if (status.equals("4")) {
			typamessage = "提现成功";
		} else if (status.equals("5")) {
			typamessage = "拒绝提现";
		} else if (status.equals("6")) {
			typamessage = "提现冻结";
		} else if (status.equals("7")) {
			typamessage = "邀请奖励";
        } else if (status.equals("8")) {
            typamessage = "好友收益";
        } else if (status.equals("9")) {
            typamessage = "签到奖励";
        } else if (status.equals("10")) {
            typamessage = "平台处罚";
        } else if (status.equals("11")) {
            typamessage = "首单邀请奖励";
        }

		return typamessage;
	}

    /**
     * Fields are filled by ChargeInfoAdapter$ViewHolder$$ViewInjector when the constructor calls
     * ButterKnife.inject.
     */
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
