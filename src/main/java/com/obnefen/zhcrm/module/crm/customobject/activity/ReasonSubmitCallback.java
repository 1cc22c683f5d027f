/*
 * Shows the server's message after a reason submission, then chooses where to go from the
 * operation text the request was made for.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class ReasonSubmitCallback extends NetListener {

    final BackPoolReseanActivity activity;
    final String operation;

    ReasonSubmitCallback(BackPoolReseanActivity activity, String operation) {
        this.activity = activity;
        this.operation = operation;
    }

    @Override
    public void netSuccess(NetResponse response) {
        final String msg = response.json.optString("msg");
        CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) msg);

        // When the operation equals openSeaText and the object is 5, the list screen for object 5
        // with terms -4 is started with CLEAR_TOP, which closes any activities above an existing
        // instance of it.
        if (activity.openSeaText.equals(operation) && "5".equals(activity.objectId)) {
            Intent backIntent = new Intent(activity.getSelf(), DataTemplateActivity.class);
            backIntent.putExtra("objectId", "5");
            backIntent.putExtra("termsId", "-4");
            backIntent.putExtra("ClassName", CRMPresenter.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(backIntent);
        } else if (activity.openSeaText.equals(operation)) {
            Intent data = new Intent();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
