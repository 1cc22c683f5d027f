/*
 * Reacts to the save-visit-plan response for AddVisitPlanActivity: only result 1 shows the server
 * message, returns RESULT_OK to the caller and closes, while any other result leaves the screen
 * open.
 */
package com.obnefen.zhcrm.module.work.option;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class AddVisitPlanCallback extends NetListener {

    final AddVisitPlanActivity activity;

    AddVisitPlanCallback(AddVisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            // getInt throws when "result" is absent or not numeric, and the catch below only
            // prints the trace.
            int result = response.json.getInt("result");
            if (result == 1) {
                CommonUtils.showToast(activity, (CharSequence) response.json.optString("msg"));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
