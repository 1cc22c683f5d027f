/*
 * Passes its stored int to fragment.cancelPlan whenever the dialog reports a click, whichever
 * button was pressed, since which is not consulted.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.DialogInterface;

class VisitPlanRepeatDeleteDialogListener implements DialogInterface.OnClickListener {

    final VisitPlanListFragment fragment;
    final int position;

    VisitPlanRepeatDeleteDialogListener(VisitPlanListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.cancelPlan(position);
    }
}
