// Stand-in for the com.wheelview wheel widget (no registry serves it): told when the wheel's current item changes.
package com.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
