/*
 * Click handler that shows the edit activity's remaining deferred fields, passing the container's
 * current child count as the insert position.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddMoreItemClickListener implements View.OnClickListener {
    final CrmEditActivity activity;

    AddMoreItemClickListener(CrmEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The child count is read at click time, so deferred fields whose index lies past the end
        // are placed after the rows already on screen.
        activity.showMoreItems(view, activity.container.getChildCount());
    }
}
