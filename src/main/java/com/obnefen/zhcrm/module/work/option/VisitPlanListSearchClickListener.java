/*
 * Forwards clicks to VisitPlanListActivity.onSelectPersonClick with the clicked view; the
 * constructor is private, so instances come only from the static create factory.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

final class VisitPlanListSearchClickListener implements View.OnClickListener {

    private final VisitPlanListActivity activity;

    private VisitPlanListSearchClickListener(VisitPlanListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VisitPlanListActivity activity) {
        return new VisitPlanListSearchClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSelectPersonClick(v);
    }
}
