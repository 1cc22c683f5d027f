/*
 * Forwards each click to the fragment's onAddClick with the clicked view; the private constructor
 * leaves the static create factory as the only way to build one.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

final class VisitPlanFragmentClickListener implements View.OnClickListener {

    private final VisitPlanListFragment fragment;

    private VisitPlanFragmentClickListener(VisitPlanListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(VisitPlanListFragment fragment) {
        return new VisitPlanFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onAddClick(v);
    }
}
