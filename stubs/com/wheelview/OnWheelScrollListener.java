// Stand-in for the com.wheelview wheel widget (no registry serves it): told when the user starts and ends a drag of the wheel.
package com.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
