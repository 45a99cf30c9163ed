/*
 * Feeds a list a fixed count of five rows, each inflated from one item layout and reused through a
 * ViewHolder kept in the row's tag. getItem and getItemId both echo the position back. Tapping a
 * row's receive text starts FlowTaskDetailActivity from the context passed to the constructor.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.ui.activity.FlowTaskDetailActivity;

public class ActivityTasksAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private Context context;

	public ActivityTasksAdapter(Context context) {
		this.context = context;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row builds its holder once; recycled rows reuse the tagged holder and skip the
		// findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate
					.inflate(R.layout.activity_activity_tasks_item, null);
			viewHolder.iv_activity_item_img = (ImageView) convertView
					.findViewById(R.id.iv_activity_item_img);
			viewHolder.tv_activity_item_name = (TextView) convertView
					.findViewById(R.id.tv_activity_item_name);
			viewHolder.tv_activity_item_content = (TextView) convertView
					.findViewById(R.id.tv_activity_item_content);
			viewHolder.tv_activity_item_money = (TextView) convertView
					.findViewById(R.id.tv_activity_item_money);
			viewHolder.tv_activity_item_receive = (TextView) convertView
					.findViewById(R.id.tv_activity_item_receive);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is set outside the inflate branch, so fresh and recycled rows both get it
		// on every bind.
		viewHolder.tv_activity_item_receive
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This starts from the constructor's context with no extra flags, so that
						// context should be an Activity; Android rejects such a start from other
						// contexts unless FLAG_ACTIVITY_NEW_TASK is set.
						Intent itent = new Intent(context,
								FlowTaskDetailActivity.class);
						context.startActivity(itent);
					}
				});
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_activity_item_img;
		private TextView tv_activity_item_name;
		private TextView tv_activity_item_content;
		private TextView tv_activity_item_money;
		private TextView tv_activity_item_receive;
	}
}
