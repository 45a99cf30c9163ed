/*
 * A GridView that reports the full height of all its rows instead of scrolling, for use inside a
 * ScrollView, where a scrolling grid would be squeezed into a small height.
 */
package com.quanozo.wyrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/*
* 不滚动的GridView，在ScrollView中显示全部行
* */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes the grid as tall as all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Only the height spec is replaced and the width keeps the parent's. The shift keeps the
        // size within the bits a MeasureSpec holds beside its mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
