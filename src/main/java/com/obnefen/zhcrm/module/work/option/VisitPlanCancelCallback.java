/*
 * Handles the cancel-visit-plan response for VisitPlanListFragment, toasting the server message
 * and triggering a list reload on success.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

/**
 * After a successful cancel, it sends ACTION_REFRESH_LIST so that VisitPlanRefreshReceiver
 * reloads the list.
 */
class VisitPlanCancelCallback extends NetListener {

    final VisitPlanListFragment fragment;

    VisitPlanCancelCallback(VisitPlanListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject responseObject = response.json;
            // optInt yields 0 when "result" is missing, so a malformed response does nothing
            // instead of throwing.
            int result = responseObject.optInt("result");
            if (result == 1) {
                CommonUtils.showToast(fragment.getActivity(), responseObject.optString("msg"));
                Intent intent = new Intent();
                intent.setAction("ACTION_REFRESH_LIST");
                // The intent carries only the action and no extras; VisitPlanRefreshReceiver reads
                // the owner and date from its activity instead.
                fragment.getActivity().sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
