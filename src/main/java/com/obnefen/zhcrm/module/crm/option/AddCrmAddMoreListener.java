/*
 * Click handler that hands the tapped view to AddCrmActivity.addMore; it keeps no state apart from
 * the activity reference.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCrmAddMoreListener implements View.OnClickListener {

    final AddCrmActivity activity;

    AddCrmAddMoreListener(AddCrmActivity addcrmactivity) {
        this.activity = addcrmactivity;
    }

    @Override
    public void onClick(View view) {
        activity.addMore(view);
    }
}
