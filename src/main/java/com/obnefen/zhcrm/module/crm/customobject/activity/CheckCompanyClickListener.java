package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * The "查询工商" button of a lead or customer: looks the company name up in the business register.
 */
class CheckCompanyClickListener implements View.OnClickListener {

    final CommentObjectDetailActivity activity;

    CheckCompanyClickListener(CommentObjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // companyName is read on each click, so whatever value it holds at that moment is
        // searched.
        activity.openCompanySearch(activity.companyName);
    }
}
