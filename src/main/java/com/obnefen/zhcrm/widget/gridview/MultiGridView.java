/*
 * A GridView that ignores the height its parent offers and measures as tall as its content, so
 * every row is laid out at once.
 */
package com.obnefen.zhcrm.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MultiGridView extends GridView {

    public MultiGridView(Context context) {
        super(context);
    }

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Measure with the largest AT_MOST height so all rows are shown inside a scrolling parent
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because heightMeasureSpec is discarded, the grid sets no height limit of its own and
        // leaves all scrolling to the parent.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
