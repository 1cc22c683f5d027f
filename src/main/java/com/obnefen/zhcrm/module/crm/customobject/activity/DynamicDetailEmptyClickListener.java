/*
 * A click listener for DynamicDetailActivity whose onClick has no effect when a view is tapped.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class DynamicDetailEmptyClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;

    DynamicDetailEmptyClickListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

}
