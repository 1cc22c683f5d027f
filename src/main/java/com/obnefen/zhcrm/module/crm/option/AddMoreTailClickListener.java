/*
 * Click handler that shows the edit activity's deferred fields at the container's current child
 * count; showMoreItems then hides the clicked view.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddMoreTailClickListener implements View.OnClickListener {
    final CrmEditActivity activity;

    AddMoreTailClickListener(CrmEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showMoreItems(view, activity.container.getChildCount());
    }
}
