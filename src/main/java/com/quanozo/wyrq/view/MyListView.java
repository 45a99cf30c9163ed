/*
 * A ListView that reports the full height of all its items instead of scrolling, for use inside a
 * ScrollView, where a scrolling list would be squeezed into a small height.
 */
package com.quanozo.wyrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/*
* 不滚动的ListView，在ScrollView中显示全部条目
* */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes the list as tall as all its items.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Only the height spec is replaced and the width keeps the parent's. The shift keeps the
        // size within the bits a MeasureSpec holds beside its mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
