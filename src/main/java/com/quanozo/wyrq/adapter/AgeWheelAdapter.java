/*
 * Supplies a wheel view with items taken from a string array.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;

import com.wheelview.adapter.AbstractWheelTextAdapter;

public class AgeWheelAdapter extends AbstractWheelTextAdapter {

	private String[] lists;

	public AgeWheelAdapter(Context context, String[] mList) {
		super(context);
		this.lists = mList;
	}

	@Override
	public CharSequence getItemText(int index) {
		// A null array or an out-of-range index yields an empty string instead of throwing.
		if (lists != null && index >= 0 && index < lists.length) {
			return lists[index];
		}
		return "";
	}

	@Override
	public int getItemsCount() {
		return lists != null ? lists.length : 0;
	}

}
