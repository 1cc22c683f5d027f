package com.obnefen.zhcrm.module.crm.customobject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of page titles above a view pager; the row itself takes clicks so they do not fall
 * through to the views below.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Titles added as children are laid out left to right.
        setOrientation(HORIZONTAL);
        setOnClickListener(new IndicatorClickListener(this));
    }
}
