/*
 * Clips whatever the ImageView draws to a circle or a rounded rectangle. On every frame onDraw
 * rebuilds one reused Path from the current size and type, clips the canvas to it around the
 * normal drawing, and then restores the canvas. Because of this, size changes need no extra
 * handling. setType asks for a redraw only when the type actually changes.
 */
package com.quanozo.wyrq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/*
* 圆形/圆角图片
* */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
    /**
     * Circle until setType says otherwise.
     */
    private int type = TYPE_CIRCLE;
    /**
     * Corner radius of TYPE_ROUND, 10dp.
     */
    private float radius;
    /**
     * Reused across frames so drawing allocates no new path; it is reset at the start of each
     * draw.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted to pixels once with this display's density; for example, 10dp is 30px at
        // density 3.0.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    /**
     * 0 圆形, 1 圆角
     */
    public void setType(int type) {
        // Any value other than TYPE_CIRCLE draws the rounded rectangle, since onDraw tests only
        // for the circle.
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Whatever drawable is set (bitmap, Glide's, a transition) is drawn clipped to the shape.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_CIRCLE) {
            // The diameter is the shorter side, centred: a 200x100 view gets a 100px circle
            // centred at (100,50), and the strips on either side stay undrawn.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring removes the clip, so later drawing on the same canvas is not cut to the shape.
        canvas.restoreToCount(save);
    }
}
