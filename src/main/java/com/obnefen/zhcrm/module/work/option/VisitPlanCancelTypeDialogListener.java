/*
 * Connects the cancel-type list dialog of a repeating visit plan back to the adapter, remembering
 * which plan JSON the dialog was opened for.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.DialogInterface;

import org.json.JSONObject;

final class VisitPlanCancelTypeDialogListener implements DialogInterface.OnClickListener {

    private final VisitPlanFragmentAdapter adapter;
    private final JSONObject object;

    private VisitPlanCancelTypeDialogListener(VisitPlanFragmentAdapter adapter, JSONObject object) {
        this.adapter = adapter;
        this.object = object;
    }

    public static DialogInterface.OnClickListener create(VisitPlanFragmentAdapter adapter, JSONObject object) {
        return new VisitPlanCancelTypeDialogListener(adapter, object);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen list entry; the adapter stores it as the fragment's
        // cancel flag.
        adapter.onCancelTypeChosen(object, dialog, which);
    }
}
