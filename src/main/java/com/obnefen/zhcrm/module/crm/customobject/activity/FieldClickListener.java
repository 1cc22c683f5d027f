/*
 * Sends a click on an add-item control to AddActivity.showMoreItems, together with the clicked
 * view and the position fixed when the listener was created.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * 相应添加条目的点击事件
 */
class FieldClickListener implements View.OnClickListener {

    final AddActivity activity;
    final int position;

    FieldClickListener(AddActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.showMoreItems(v, position);
    }
}
