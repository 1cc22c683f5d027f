/*
 * Click listener that sends any click on its view to the add activity's submit method, whichever
 * view was clicked.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCrmClickListener implements View.OnClickListener {
    final AddCrmActivity activity;

    AddCrmClickListener(AddCrmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
}
