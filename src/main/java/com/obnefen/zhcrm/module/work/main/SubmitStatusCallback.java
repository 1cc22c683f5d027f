/*
 * Handles the server reply to a status action on the work detail screen. It toasts the reply's
 * msg, then either reloads replies from page 1 or, for action 5, closes the screen with a result.
 */
package com.obnefen.zhcrm.module.work.main;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class SubmitStatusCallback extends NetListener
{

    final WorkDetailActivity activity;
    final int action;

    SubmitStatusCallback(WorkDetailActivity activity, int action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void netSuccess(NetResponse response)
    {
        try
        {
            // getString throws when msg is missing, and the catch then skips both the toast and
            // the follow-up step.
            String msg = response.json.getString("msg");
            CommonUtils.showToast(activity.getSelf(), msg);
            if (action != 5)
            {
                activity.adapter.loadReplies(true, activity.objectType, activity.dataId);
            } else
            {
                // RESULT_OK so the caller can refresh after the action.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
