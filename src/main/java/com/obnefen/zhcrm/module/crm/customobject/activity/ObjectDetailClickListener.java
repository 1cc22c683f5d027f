/*
 * On click, opens a company search for the detail activity's companyName; nothing happens while
 * that name is null or empty.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;
import android.view.View;

class ObjectDetailClickListener implements View.OnClickListener {
    final CommentObjectDetailActivity activity;

    ObjectDetailClickListener(CommentObjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(activity.companyName)) {
            activity.openCompanySearch(activity.companyName);

        }
    }
}
