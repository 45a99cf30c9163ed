package com.quanozo.wyrq.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/*
* 广告轮播ViewPager：报告按下、抬起和单击
* */
public class MyViewPager extends ViewPager {

    private OnSingleTouchListener onSingleTouchListener;
    /**
     * Where the current gesture started, in this view's coordinates.
     */
    private float downX, downY;
    private int touchSlop;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop in pixels for this display; below it a release counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Down and up (or cancel) are reported for every touch; a release that moved less than the
     * touch slop is also a single touch on the current page. While the finger moves more
     * sideways than up or down, the parent (a scroll view) may not take the touch away.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture from the parent at once. A vertical drag gives it back in the
                // MOVE branch.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onSingleTouchListener != null) {
                    onSingleTouchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Compared against the down point. Once released, the parent keeps the right to
                // intercept until the next DOWN.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSingleTouchListener != null) {
                    onSingleTouchListener.onTouchUp();
                    // onTouchUp also fires on cancel, so every onTouchDown is matched. Only an UP
                    // can count as a tap.
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                        onSingleTouchListener.onSingleTouch(this, getCurrentItem());
                    }
                }
                break;
        }
        // Events are only observed here; paging itself is left to ViewPager.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v, int position);

        void onTouchDown();

        void onTouchUp();
    }
}
