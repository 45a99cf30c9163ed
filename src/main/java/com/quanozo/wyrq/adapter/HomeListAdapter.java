/*
 * Shows at most five recent activity entries on the home page. Each row has a round avatar loaded
 * by GlideUtils, a user name, a type label from formatType and an amount. setChangeSize marks how
 * many top rows should slide in when bound. That count stays in effect for every later getView
 * call until it is set again.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.HomeResult;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.view.RoundImageView;

import java.util.ArrayList;

/**
 * 首页ListAdapter
 */
public class HomeListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflate;
	private ArrayList<HomeResult.NewDynamic> newDynamics;
	/**
	 * Zero by default, so no rows animate until setChangeSize is called with a positive value.
	 */
	private int changeSize;

	public ArrayList<HomeResult.NewDynamic> getNewDynamics() {
		return newDynamics;
	}

	public HomeListAdapter(Context context, ArrayList<HomeResult.NewDynamic> newDynamics) {
		this.context=context;
		this.newDynamics = newDynamics;
		this.inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the row count at five, e.g. 8 entries show 5 rows and 3 entries show 3. A null list
		// shows none.
		return newDynamics==null?0:newDynamics.size()<5?newDynamics.size():5;
	}

	@Override
	public Object getItem(int position) {
		return newDynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.activity_home_listitem, null);
			holder.riv_buyers_img=(RoundImageView)convertView.findViewById(R.id.riv_buyers_img);
			holder.tv_buyers_name=(TextView)convertView.findViewById(R.id.tv_buyers_name);
			holder.tv_buyers_type=(TextView)convertView.findViewById(R.id.tv_buyers_type);
			holder.tv_buyers_money=(TextView)convertView.findViewById(R.id.tv_buyers_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 动画
		if (changeSize > 0 && position < changeSize) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_to_bottom);
			animation.setDuration(500);
			LayoutAnimationController lac = new LayoutAnimationController(animation);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lac.setDelay(0.5f);
			// The loaded slide animation runs directly on the row view for 500 ms.
			convertView.startAnimation(animation);
		}
		//设置圆角
		holder.riv_buyers_img.setType(RoundImageView.TYPE_CIRCLE);
		//图片处理
		GlideUtils.LoadHeadImage(newDynamics.get(position).getPic(), holder.riv_buyers_img);
		// An empty name shows the placeholder "未填写昵称" (nickname not filled). Any other name goes
		// through Tools.fomatUserName.
		holder.tv_buyers_name.setText(Tools.getTextData(newDynamics.get(position).getUsername()).equals("") ? "未填写昵称" : Tools.fomatUserName(newDynamics.get(position).getUsername()));
		// 1 任务完成 2 任务过期 3 申请提现 4 提现成功 5 提现拒绝 6提现冻结 7 邀请奖励 8好友收益， 9签到奖励
		holder.tv_buyers_type.setText(Tools.getTextData(newDynamics.get(position).getStatus()).equals("") ? "" : formatType(newDynamics.get(position).getStatus()));
		// An empty amount shows "0.00". Otherwise Tools.getPositiveFormatMoney formats the raw
		// string.
		holder.tv_buyers_money.setText(Tools.getTextData(newDynamics.get(position).getMoney()).equals("") ? "0.00" : Tools.getPositiveFormatMoney(newDynamics.get(position).getMoney()));
		return convertView;
	}

	/**
	 * 格式化类型
	 */
	private String formatType(String status) {
		// Handles codes 1, 3, 4, 7, 8, 9 and 11, and falls back to an empty string for the rest.
		String type = "";
		if (status.equals("1")) {
			type = "任务完成,获得";
		} else if (status.equals("3")) {
			type = "申请提现";
		} else if (status.equals("4")) {
			type = "成功提现";
		} else if (status.equals("7")) {
			type = "邀请奖励";
		} else if (status.equals("8")) {
			type = "好友提成";
		} else if (status.equals("9")) {
			type = "签到奖励";
		} else if (status.equals("11")) {
			type = "首单邀请奖励";
		}
		return type;
	}

	static class ViewHolder {
		private RoundImageView riv_buyers_img;
		private TextView tv_buyers_name, tv_buyers_type, tv_buyers_money;
	}

	/**
	 * 设置动画
	 *
	 * @param changeSize 变化数量
	 */
	public void setChangeSize(int changeSize) {
		// Takes effect on the next getView calls, so the caller sets it before the list redraws.
		this.changeSize = changeSize;
	}
}
