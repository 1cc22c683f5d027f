/*
 * A LinearLayout whose two addViewInLayout overloads both forward to the parent's four-argument
 * version with preventRequestLayout set to true.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 封装LinearLayout，覆写addViewInLayout，添加子视图时不触发requestLayout
 */

public class AddLinearLayout extends LinearLayout {
    private Context context;

    public AddLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AddLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Calls the parent's version directly, so the call does not pass through the override below.
     */
    @Override
    protected boolean addViewInLayout(View child, int index,
                                      ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params, true);
    }

    /**
     * The caller's preventRequestLayout argument is ignored; even false is replaced by true.
     */
    @Override
    protected boolean addViewInLayout(View child, int index,
                                      ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, true);
    }
}
