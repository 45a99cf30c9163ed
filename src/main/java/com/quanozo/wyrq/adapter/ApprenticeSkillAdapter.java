/*
 * Fills a list with apprentice recruiting-skill entries. getView inflates a row or reuses one, and
 * keeps its four child views in a ViewHolder stored as the row's tag. It loads the logo through
 * GlideUtils and sets the title and content through Tools.getTextData. A click on the row layout
 * opens WebViewActivity with that entry's title and url. The list given to the constructor is kept
 * as the same reference, not copied.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.ApprenticeSkillResult;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.WebViewActivity;
import com.quanozo.wyrq.view.AnimationRelativeLayout;
import com.quanozo.wyrq.view.RoundImageView;

import java.util.ArrayList;

/**
 * 师徒招聘技巧列表
 */
public class ApprenticeSkillAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflate;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<ApprenticeSkillResult.Data> datas;

	public ApprenticeSkillAdapter(Context context,ArrayList<ApprenticeSkillResult.Data> datas) {
		this.context=context;
		this.datas = datas;
		this.inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			// Inflated with a null parent, so the root layout params in the item XML are not
			// resolved against the list.
			convertView = inflate.inflate(R.layout.activity_apprentice_skill_item, null);
			holder.rl_skill_item=(AnimationRelativeLayout)convertView.findViewById(R.id.rl_skill_item);
			holder.riv_skill_item_logo=(RoundImageView)convertView.findViewById(R.id.riv_skill_item_logo);
			holder.tv_skill_item_title=(TextView)convertView.findViewById(R.id.tv_skill_item_title);
			holder.tv_skill_item_content=(TextView)convertView.findViewById(R.id.tv_skill_item_content);
			// Keeping the holder as the tag lets a recycled row skip the four findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideUtils.LoadImage(datas.get(position).getLogo(), holder.riv_skill_item_logo);
		holder.tv_skill_item_title.setText(Tools.getTextData(datas.get(position).getTitle()));
		holder.tv_skill_item_content.setText(Tools.getTextData(datas.get(position).getContent()));
		// A new listener is set on every bind, so a recycled row opens the entry for its current
		// position rather than the one it was first built for. position is final so the anonymous
		// class can capture it.
		holder.rl_skill_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.create(context, datas.get(position).getTitle(), datas.get(position).getUrl());
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the views found once per inflated row, so binding only writes data.
	 */
	static class ViewHolder {
		private AnimationRelativeLayout rl_skill_item;
		private RoundImageView riv_skill_item_logo;
		private TextView tv_skill_item_title, tv_skill_item_content;
	}
}
