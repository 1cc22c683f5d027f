/*
 * Turns a click on its view into a call to the activity's handleBack, so that view acts as a back
 * control.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class AddObjectActionClickListener implements View.OnClickListener {

    final AddObjectActivity activity;

    AddObjectActionClickListener(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
