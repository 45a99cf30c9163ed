/*
 * A TextView that acts as a pressable button: a touch down shrinks it to 96% around its center,
 * and release, cancel or moving outside restores it over 100 ms. The listener given to
 * setOnClickListener is held in l instead of the view's own click handling and is called only when
 * the restore started by an ACTION_UP inside the bounds finishes. The down flag pairs each shrink
 * with a single restore.
 */
package com.quanozo.wyrq.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/*
* 自定义textView
* */
public class AnimationTextView extends TextView {

    private boolean down = false;
    /**
     * Inset in dp, used only by getF.
     */
    private float f = 10;
    private View.OnClickListener l;

    public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The shorter constructors chain down to the three-argument one with defStyle 0.
     */
    public AnimationTextView(Context context) {
        this(context, null);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }

    /**
     * Example: 10 dp at density 2 rounds to 20 px; on a 400 px wide view that is 0.05, so this
     * returns 0.95.
     */
    public float getF() {
        float insetPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, this.getResources().getDisplayMetrics()));
        float insetFraction = insetPx / this.getWidth();
        return 1 - insetFraction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScaleAnimation acaleAnimation = null;
        Rect viewRect = new Rect();
        boolean inside;

        // Local visible rect and event coordinates share the view's own coordinate space; points
        // exactly on an edge count as outside.
        getLocalVisibleRect(viewRect);

        // 计算控件的可触摸范围

        if (event.getX() < viewRect.right && event.getX() > viewRect.left && event.getY() < viewRect.bottom && event.getY() > viewRect.top) {
            inside = true;
        } else {
            inside = false;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // While already pressed a further DOWN is left unhandled by returning false.
                if (!down) {
                    // fillAfter holds the 0.96 scale until clearAnimation plays the reverse
                    // animation.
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
            // Moving inside keeps the pressed state; moving outside restores with no click, after
            // which UP finds down false.
            case MotionEvent.ACTION_MOVE:
                if (!inside) {
                    clearAnimation(acaleAnimation, inside, false);
                    break;
                }
                return false;
        }
        // Handling DOWN with true keeps the following MOVE, UP and CANCEL events coming to this
        // view.
        return true;
    }

    private void clearAnimation(ScaleAnimation acaleAnimation, final boolean inside, final boolean up) {
        // Acts only while pressed, so a second restore request in the same gesture is ignored.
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
                        // inside was fixed at the UP event, so the click depends on where the
                        // finger was lifted, not on later state.
                        if (null != l && inside) {
                            l.onClick(AnimationTextView.this);
                        }
                    }
                });
            }
            startAnimation(acaleAnimation2);
        }
    }
}
