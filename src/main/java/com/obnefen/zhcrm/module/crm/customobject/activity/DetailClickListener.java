package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

/**
 * A contact, opportunity or contract row of the customer: opens that record's detail.
 */
class DetailClickListener implements View.OnClickListener {

    final CustomerDetailActivity activity;
    final String objectId;
    final String dataId;

    DetailClickListener(CustomerDetailActivity activity, String objectId, String dataId) {
        this.activity = activity;
        this.objectId = objectId;
        this.dataId = dataId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getSelf(), CommentObjectDetailActivity.class);
        intent.putExtra("objectId", objectId);
        intent.putExtra("dataId", dataId);
        // The customer's object and data ids go along as the link of the opened record.
        intent.putExtra("linkObjectId", activity.objectId);
        intent.putExtra("linkDataId", activity.dataId);
        // Request code 100 marks the return from the opened detail.
        activity.startActivityForResult(intent, 100);
    }
}
