/*
 * Shows a single row of advance details for one TaskDetail: price, per-order count,
 * specifications, chat flag, coupon link and three payment-requirement flags. getView inflates the
 * item layout once and binds the holder through ButterKnife. It then refills every field from the
 * same data object on each call. The specifications and coupon-link rows are hidden when their
 * text is empty, and tapping the coupon-link row copies the link and shows a toast.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.TaskDetailResult;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;

public class AdvanceMetaAdapter extends BaseAdapter {
	private Context content;
	private TaskDetailResult.TaskDetail data;

	public AdvanceMetaAdapter(Context content, TaskDetailResult.TaskDetail data) {
		this.content = content;
		this.data = data;
	}

	@Override
	public int getCount() {
		// There is always one row, and getItem returns the same data for any position.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(content).inflate(R.layout.item_advance_meta, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_advance_price.setText(Tools.getFormatMoney(Tools.getTextData(data.getGoods_price())));
		// The count gets the 件 suffix, so a value of 3 shows as 3件.
		holder.tv_advance_number.setText(Tools.getTextData(data.getEvery_single_number())+"件");
		// The check runs after getTextData, so empty text hides the whole specifications row
		// instead of showing a blank value.
		if (Tools.getTextData(data.getSpecifications()).equals("")){
			holder.rl_advance_specifications.setVisibility(View.GONE);
		}else {
			holder.rl_advance_specifications.setVisibility(View.VISIBLE);
			holder.tv_advance_specifications.setText(Tools.getTextData(data.getSpecifications()));
		}
		if (!Tools.getTextData(data.getIs_chat()).equals("")){
			// Only 0, 1 and 2 map to labels; any other non-empty value leaves the text as the
			// layout or an earlier bind set it.
			if (data.getIs_chat().equals("0")){
				holder.tv_advance_is_chat.setText("未知");
			}else if (data.getIs_chat().equals("1")){
				holder.tv_advance_is_chat.setText("是");
			}else if (data.getIs_chat().equals("2")){
				holder.tv_advance_is_chat.setText("否");
			}
		}
		if (Tools.getTextData(data.getCoupon_link()).equals("")){
			holder.rl_advance_coupon_link.setVisibility(View.GONE);
		}else {
			holder.rl_advance_coupon_link.setVisibility(View.VISIBLE);
			holder.tv_advance_coupon_link.setText(Tools.getTextData(data.getCoupon_link()));
			// When tapped, the listener reads the link from data, not from the text shown.
			holder.rl_advance_coupon_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tools.copyLink(content,data.getCoupon_link());
					ToastUtils.showToast("复制成功");
				}
			});
		}
		// Each flag checks whether its own code is in the list; for example, ["1","3"] gives 是 for
		// coupon, 否 for credit and 是 for flowers.
		if (data.getPayment_requirements()!= null){
			// A non-null but empty list sets none of the three labels, whereas null sets all three
			// to 否.
			if (data.getPayment_requirements().size()>0){
				if (data.getPayment_requirements().contains("1")){
					holder.tv_advance_coupon.setText("是");
				}else {
					holder.tv_advance_coupon.setText("否");
				}
				if (data.getPayment_requirements().contains("2")){
					holder.tv_advance_credit.setText("是");
				}else {
					holder.tv_advance_credit.setText("否");
				}
				if (data.getPayment_requirements().contains("3")){
					holder.tv_advance_flowers.setText("是");
				}else {
					holder.tv_advance_flowers.setText("否");
				}
			}
		}else {
			holder.tv_advance_coupon.setText("否");
			holder.tv_advance_credit.setText("否");
			holder.tv_advance_flowers.setText("否");
		}
		return convertView;
	}

	class ViewHolder{
		@InjectView(R.id.tv_advance_price)
		TextView tv_advance_price;
		@InjectView(R.id.tv_advance_number)
		TextView tv_advance_number;
		@InjectView(R.id.tv_advance_specifications)
		TextView tv_advance_specifications;
		@InjectView(R.id.tv_advance_coupon)
		TextView tv_advance_coupon;
		@InjectView(R.id.tv_advance_credit)
		TextView tv_advance_credit;
		@InjectView(R.id.tv_advance_flowers)
		TextView tv_advance_flowers;
		@InjectView(R.id.tv_advance_is_chat)
		TextView tv_advance_is_chat;
		@InjectView(R.id.tv_advance_coupon_link)
		TextView tv_advance_coupon_link;

		@InjectView(R.id.rl_advance_coupon_link)
		RelativeLayout rl_advance_coupon_link;
		@InjectView(R.id.rl_advance_specifications)
		RelativeLayout rl_advance_specifications;
		ViewHolder(View view){
			ButterKnife.inject(this,view);
		}
	}
}
