/*
 * Forwards clicks on the add control to VisitPlanListActivity.onAddClick with the clicked view;
 * the private constructor leaves the static create method as the only way to build one.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

final class VisitPlanListAddClickListener implements View.OnClickListener {

    private final VisitPlanListActivity activity;

    private VisitPlanListAddClickListener(VisitPlanListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VisitPlanListActivity activity) {
        return new VisitPlanListAddClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAddClick(v);
    }
}
