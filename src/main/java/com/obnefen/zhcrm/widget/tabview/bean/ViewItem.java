package com.obnefen.zhcrm.widget.tabview.bean;

import android.view.View;

/**
 * A row of a UITableView given as a ready view; a clickable row reports its index.
 */
public class ViewItem {
    private final View view;
    private final boolean clickable;

    /**
     * A row that is not clickable gets no click listener from UITableView.
     */
    public ViewItem(View view, boolean clickable) {
        this.view = view;
        this.clickable = clickable;
    }

    public View getView() {
        return view;
    }

    public boolean isClickable() {
        return clickable;
    }
}
