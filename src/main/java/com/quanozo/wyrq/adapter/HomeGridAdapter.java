/*
 * Fills the home-page grid from two parallel arrays, drawable ids and labels, matched by position.
 * The row count follows the image array, and each cell is reused with its ImageView and TextView
 * kept in a ViewHolder tag.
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

/**
 * 首页GridAdapter
 */
public class HomeGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflate;
	private Integer[] imgs;
	/**
	 * Must have at least as many entries as imgs, since getView reads names at every position
	 * counted from imgs.
	 */
	private String[] names;

	public HomeGridAdapter(Context context,Integer[] imgs,String[] names) {
		this.context=context;
		this.imgs = imgs;
		this.names=names;
		this.inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imgs==null?0:imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		// The item id is the drawable resource id itself, not the position.
		return imgs[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root layout params of the cell XML are not
			// applied.
			convertView = inflate.inflate(R.layout.activity_home_griditem, null);
			holder.iv_home_grid_img=(ImageView)convertView.findViewById(R.id.iv_home_grid_img);
			holder.tv_home_grid_name=(TextView)convertView.findViewById(R.id.tv_home_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is set from a resource id on every bind, so a recycled cell always shows its
		// current entry.
		holder.iv_home_grid_img.setImageResource(imgs[position]);
		holder.tv_home_grid_name.setText(names[position]);
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView iv_home_grid_img;
		private TextView tv_home_grid_name;
	}
}
