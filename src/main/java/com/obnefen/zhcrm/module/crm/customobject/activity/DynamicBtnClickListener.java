package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

/**
 * "写跟进": opens the feed post screen for this record; a post comes back as request 900.
 */
class DynamicBtnClickListener implements View.OnClickListener {

    final ObjectDetailsActivity activity;

    DynamicBtnClickListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request 900 is also used when a feed post is opened, so the result handler cannot tell
        // the two apart.
        Intent intent = new Intent(activity.getSelf(), InDynamicActivity.class);
        intent.putExtra("objectId", activity.objectId);
        intent.putExtra("dataId", activity.dataId);
        activity.startActivityForResult(intent, 900);
    }
}
