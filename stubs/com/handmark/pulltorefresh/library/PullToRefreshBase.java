// Stand-in for the handmark Android-PullToRefresh library (no registry serves it): a container around the real view, a touch pull past its edge calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A FrameLayout holding the refreshable view, a pull indicator drawn over it and, after
 * showError, the EmptyView in its place.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The labels of the pull indicator. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}
	}

	private final T refreshableView;
	private final TextView indicator;
	private EmptyView emptyView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private CharSequence pullLabel;
	private CharSequence refreshingLabel = "正在加载...";
	private CharSequence lastUpdatedLabel;
	private final int touchSlop;
	// 拉过这个距离松手才刷新
	private final int pullDistance;
	private float startY;
	// 当前拉动方向：1 顶部下拉，-1 底部上拉，0 没有在拉
	private int pulling;
	private boolean refreshing;
	private boolean headerShown;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里的 padding 交给里面的控件
		setPadding(0, 0, 0, 0);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextColor(Color.GRAY);
		indicator.setBackgroundColor(Color.WHITE);
		int padding = pullDistance / 4;
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setVisibility(View.GONE);
		super.addView(indicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Builds the wrapped view; attrs are those of the layout tag. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	/** Whether the current (or last) refresh was pulled from the top. */
	public boolean isHeaderShown() {
		return headerShown;
	}

	/** Ends the refresh and shows the refreshable view again in place of the error view. */
	public void onRefreshComplete() {
		refreshing = false;
		indicator.setVisibility(View.GONE);
		if (emptyView != null) {
			emptyView.getView().setVisibility(View.GONE);
			refreshableView.setVisibility(View.VISIBLE);
		}
	}

	public void showError(String text) {
		showError(text, null, 0, null);
	}

	/** Shows the EmptyView's error state in place of the refreshable view. */
	public void showError(String text, String btnText, int drawableTopId, View.OnClickListener l) {
		if (emptyView == null) {
			emptyView = new EmptyView(this, getContext());
			// 放在提示条下面
			super.addView(emptyView.getView(), 1, emptyView.getView().getLayoutParams());
		}
		emptyView.showError(text, btnText, drawableTopId, l);
		emptyView.getView().setVisibility(View.VISIBLE);
		refreshableView.setVisibility(View.GONE);
	}

	/** Whether the refreshable view is scrolled to its top. */
	protected boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	private boolean contentShown() {
		return refreshableView.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handlePull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handlePull(ev);
		return mode != Mode.DISABLED;
	}

	/** Follows a vertical drag; returns true while a pull is going on. */
	private boolean handlePull(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				// 在顶部往下拉，或者在底部往上拉
				if (dy > touchSlop && (mode == Mode.BOTH || mode == Mode.PULL_FROM_START)
						&& (!contentShown() || isReadyForPullStart())) {
					pulling = 1;
				} else if (dy < -touchSlop && (mode == Mode.BOTH || mode == Mode.PULL_FROM_END)
						&& contentShown() && !refreshableView.canScrollVertically(1)) {
					pulling = -1;
				}
				if (pulling != 0) {
					CharSequence label = pullLabel != null ? pullLabel : (pulling > 0 ? "下拉刷新" : "上拉加载");
					showIndicator(label, pulling > 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling != 0 && Math.abs(dy) >= pullDistance) {
				startRefresh(pulling > 0);
			} else if (pulling != 0) {
				indicator.setVisibility(View.GONE);
			}
			pulling = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pulling != 0) {
				indicator.setVisibility(View.GONE);
			}
			pulling = 0;
			break;
		}
		return pulling != 0;
	}

	private void showIndicator(CharSequence label, boolean top) {
		((LayoutParams) indicator.getLayoutParams()).gravity = top ? Gravity.TOP : Gravity.BOTTOM;
		indicator.setText(lastUpdatedLabel != null ? label + "\n" + lastUpdatedLabel : label);
		indicator.setVisibility(View.VISIBLE);
		indicator.requestLayout();
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		headerShown = fromStart;
		showIndicator(refreshingLabel, fromStart);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
