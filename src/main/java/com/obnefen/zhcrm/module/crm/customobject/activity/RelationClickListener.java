package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * The "相关人" row: the people of the customer.
 */
class RelationClickListener implements View.OnClickListener {

    final CustomerDetailActivity activity;

    RelationClickListener(CustomerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity opens the chooser itself, so this listener holds no state.
        activity.openChooseUser();
    }
}
