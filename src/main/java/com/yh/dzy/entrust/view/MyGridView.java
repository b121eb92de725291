/*
 * A GridView measured to the full height of all its cells, so it can sit inside a ScrollView
 * without scrolling itself.
 */
package com.yh.dzy.entrust.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @Function: 不滚动的GridView，在ScrollView中展开全部格子
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid take all the height it needs; the shift keeps the
        // size clear of the spec's two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
