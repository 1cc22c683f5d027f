/*
 * Forwards each click to VisitPlanListActivity.onToggleListClick with the clicked view; the
 * private constructor makes the static create method the only way to obtain one.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

final class VisitPlanListItemClickListener implements View.OnClickListener {

    private final VisitPlanListActivity activity;

    private VisitPlanListItemClickListener(VisitPlanListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VisitPlanListActivity activity) {
        return new VisitPlanListItemClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onToggleListClick(v);
    }
}
