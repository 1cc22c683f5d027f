/*
 * Starts the sign-in work flow for one visit plan, passing its customer as the only preselected
 * option together with the plan id.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.config.CustomObjectLauncher;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.ArrayList;

import org.json.JSONObject;

final class VisitPlanItemSignListener implements View.OnClickListener {

    private final JSONObject object;

    private VisitPlanItemSignListener(JSONObject object) {
        this.object = object;
    }

    public static View.OnClickListener create(JSONObject object) {
        return new VisitPlanItemSignListener(object);
    }

    @Override
    public void onClick(View v) {
        // optString does not throw for a missing key, so the option is built even from incomplete
        // plan data.
        SelectOption option = new SelectOption(object.optString("dataId"), object.optString("dataName"));
        ArrayList<SelectOption> options = new ArrayList<>();
        options.add(option);
        CustomObjectLauncher.startWorkWithVisitPlan("10", "5", options,
                object.optString("id"));
    }
}
