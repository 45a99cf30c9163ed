/*
 * A RelativeLayout that behaves as a pressable button. On touch down it shrinks to 96% around its
 * center; on release, cancel, or a move outside its bounds it grows back over 100 ms. The listener
 * given to setOnClickListener is kept in l instead of being passed to the view, and runs only when
 * the grow-back started by an ACTION_UP inside the bounds ends, so the click follows the visual
 * feedback. The down flag keeps each shrink paired with one restore, and an internal TextView is
 * added as a child on the first setText call.
 */
package com.quanozo.wyrq.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
* 自定义RelativeLayout+TextView
* */
public class AnimationRelativeLayout extends RelativeLayout {

    /**
     * Inset in dp, read only by getF.
     */
    private float f = 10;
    private View.OnClickListener l;
    /**
     * True from the shrink until its restore; it blocks a second shrink and lets clearAnimation
     * restore only once.
     */
    private boolean down = false;
    /**
     * Created in each constructor but attached only by setText, so size and color set earlier
     * apply once it appears.
     */
    private TextView tv;

    public AnimationRelativeLayout(Context context) {
        super(context);
        tv = new TextView(context);
    }

    public AnimationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv = new TextView(context);
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }

    public void setTextSize(float size) {
        tv.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        tv.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        tv.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        tv.setTextColor(colors);
    }

    /**
     * Each setText overload adds the TextView as a child the first time; later calls only change
     * its text.
     */
    public final void setText(int resid) {
        tv.setText(resid);
        if (tv.getParent() == null) addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setText(int resid, TextView.BufferType type) {
        tv.setText(resid, type);
        if (tv.getParent() == null) addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setText(CharSequence text) {
        tv.setText(text);
        if (tv.getParent() == null) addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        tv.setText(text, type);
        if (tv.getParent() == null) addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScaleAnimation acaleAnimation = null;
        Rect viewRect = new Rect();
        boolean inside;

        // The visible rect is in local coordinates, as are getX and getY; the strict comparisons
        // count points on the border as outside.
        getLocalVisibleRect(viewRect);

        // 计算控件的可触摸范围

        if (event.getX() < viewRect.right && event.getX() > viewRect.left && event.getY() < viewRect.bottom && event.getY() > viewRect.top) {
            inside = true;
        } else {
            inside = false;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A DOWN while already pressed is not handled and returns false.
                if (!down) {
                    // Scales from 1 to 0.96 around the view's center; fillAfter keeps it shrunk
                    // until clearAnimation starts the restore.
                    acaleAnimation = new ScaleAnimation(1, 0.96f, 1, 0.96f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    acaleAnimation.setDuration(100);
                    acaleAnimation.setFillAfter(true);
                    startAnimation(acaleAnimation);
                    down = true;
                    break;
                }
                return false;

            case MotionEvent.ACTION_UP:
                clearAnimation(acaleAnimation, inside, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                clearAnimation(acaleAnimation, inside, false);
                break;
            // A move inside returns false and changes nothing; a move outside restores without a
            // click, so the later UP finds down false and does nothing.
            case MotionEvent.ACTION_MOVE:
                if (!inside) {
                    clearAnimation(acaleAnimation, inside, false);
                    break;
                }
                return false;
        }
        // Returning true for the first DOWN makes the view receive the rest of the gesture.
        return true;
    }

    public float getF() {
        // Example: f = 10 dp at density 3 rounds to 30 px; with a width of 300 px the fraction is
        // 0.1, so the result is 0.9.
        float insetPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics()));
        float insetFraction = insetPx / this.getWidth();
        return 1 - insetFraction;
    }

    private void clearAnimation(ScaleAnimation acaleAnimation, final boolean inside, final boolean up) {
        // Runs only while a shrink is active, which makes UP after a move-out restore a no-op.
        if (down) {
            down = false;
            final ScaleAnimation acaleAnimation2 = new ScaleAnimation(0.96f, 1, 0.96f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            acaleAnimation2.setFillAfter(true);
            acaleAnimation2.setDuration(100);
            if (up) {
                acaleAnimation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // inside is the value computed for the UP event; it is not checked again
                        // when the animation ends.
                        if (null != l && inside) {
                            l.onClick(AnimationRelativeLayout.this);
                        }
                    }
                });
            }
            startAnimation(acaleAnimation2);
        }
    }
}
