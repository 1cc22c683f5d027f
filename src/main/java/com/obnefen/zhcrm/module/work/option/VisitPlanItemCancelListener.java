/*
 * Holds one plan's JSON and hands a click on its cancel button to the adapter's onCancelClick,
 * which picks the confirmation or cancel-type dialog from that plan's repeatType.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

import org.json.JSONObject;

final class VisitPlanItemCancelListener implements View.OnClickListener {

    private final VisitPlanFragmentAdapter adapter;
    private final JSONObject object;

    private VisitPlanItemCancelListener(VisitPlanFragmentAdapter adapter, JSONObject object) {
        this.adapter = adapter;
        this.object = object;
    }

    public static View.OnClickListener create(VisitPlanFragmentAdapter adapter, JSONObject object) {
        return new VisitPlanItemCancelListener(adapter, object);
    }

    @Override
    public void onClick(View v) {
        adapter.onCancelClick(object, v);
    }
}
