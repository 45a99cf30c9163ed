// Stand-in for the com.wheelview wheel widget (no registry serves it): shows the items around the current one and moves it one item per item height of a vertical drag.
package com.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wheelview.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout of the adapter's views: visibleItems / 2 rows above and below the
 * current item (blank rows past the ends). setCurrentItem does not call the listeners; a drag
 * does.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final int touchSlop;
	private float startY;
	private int startItem;
	private int dragItemHeight;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes are clamped here to the first or last item; the library's wheel
		// leaves the current item unchanged for them unless it is cyclic.
		currentItem = clamp(index);
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int clamp(int index) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		return Math.max(0, Math.min(index, count - 1));
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
			if (item != null) {
				// 当前项不透明，其余变淡
				item.setAlpha(i == currentItem ? 1f : 0.4f);
				addView(item);
			}
		}
	}

	// 子项只用来显示，触摸都交给滚轮
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			startItem = currentItem;
			dragItemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
			if (dragItemHeight <= 0) {
				dragItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			if (!scrolling && Math.abs(dy) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// 往上拖一个项高，当前项往后移一项
			int item = clamp(startItem - Math.round(dy / dragItemHeight));
			if (scrolling && item != currentItem) {
				int old = currentItem;
				setCurrentItem(item);
				for (OnWheelChangedListener listener : changingListeners) {
					listener.onChanged(this, old, currentItem);
				}
			}
			break;
		// A release just stops where the drag left the item; the library's wheel instead flings on
		// and settles with an animation.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
