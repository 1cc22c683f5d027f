package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows all linked object cells or only the first two rows, turning the arrow to match.
 */
class SwitchExpandListener implements View.OnClickListener {

    final ObjectDetailsActivity activity;

    SwitchExpandListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty list returns before the toggle, so isExpanded stays unchanged and getView(0) is
        // never asked of an empty adapter.
        if (activity.objectList == null || activity.objectList.isEmpty()) {
            return;
        }
        activity.isExpanded = !activity.isExpanded;
        View cell = activity.controlsGridView.getAdapter().getView(0, null, activity.controlsGridView);
        // measure(0, 0) passes UNSPECIFIED specs, so the cell takes its natural height. Cell 0
        // stands for every row.
        cell.measure(0, 0);
        // There are four cells per row, rounded up. For example, 9 objects give (9+3)/4 = 3 rows,
        // and collapsed shows min(2, 3) = 2.
        int rows = activity.isExpanded ? (activity.objectList.size() + 3) / 4 : Math.min(2, (activity.objectList.size() + 3) / 4);
        ViewGroup.LayoutParams params = activity.controlsGridView.getLayoutParams();
        params.height = cell.getMeasuredHeight() * rows;
        activity.controlsGridView.setLayoutParams(params);
        activity.showRotateAnimation(activity.switchExpandBtn, activity.isExpanded);
    }
}
