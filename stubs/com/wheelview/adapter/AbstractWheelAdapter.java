// Stand-in for the com.wheelview wheel widget (no registry serves it): the adapter that gives the wheel one view per item.
package com.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	/** The view of item index (0 to getItemsCount() - 1). */
	public abstract View getItem(int index, View convertView, ViewGroup parent);

	/** The blank view shown in the rows above the first and below the last item; null leaves them out. */
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}
}
