/*
 * Forwards clicks to VisitPlanListActivity.onTodayClick with the clicked view; instances are built
 * only through the static create factory.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

final class VisitPlanListRefreshClickListener implements View.OnClickListener {

    private final VisitPlanListActivity activity;

    private VisitPlanListRefreshClickListener(VisitPlanListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VisitPlanListActivity activity) {
        return new VisitPlanListRefreshClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onTodayClick(v);
    }
}
