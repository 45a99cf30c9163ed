// Stand-in for the handmark Android-PullToRefresh library (no registry serves it): the pull container around a real ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// This header row is empty; the library's header holds the pull indicator, which this stub
		// draws as an overlay instead.
		ListView listView = new ListView(context, attrs);
		// 空的头部行：列表的点击位置从 1 开始算（调用方用 position - 1）
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	// 头部行没有高度，所以第 1 行顶到头也算在顶部
	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		return listView.getChildCount() == 0
				|| listView.getFirstVisiblePosition() <= 1 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
