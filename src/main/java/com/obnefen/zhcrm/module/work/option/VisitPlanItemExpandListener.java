/*
 * Captures a row position at bind time and passes it to the adapter's toggleExpand on click, which
 * opens that row or collapses it if it is already open.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

final class VisitPlanItemExpandListener implements View.OnClickListener {

    private final VisitPlanFragmentAdapter adapter;
    private final int position;

    private VisitPlanItemExpandListener(VisitPlanFragmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(VisitPlanFragmentAdapter adapter, int position) {
        return new VisitPlanItemExpandListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        adapter.toggleExpand(position, v);
    }
}
