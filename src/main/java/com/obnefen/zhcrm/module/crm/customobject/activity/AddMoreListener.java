/*
 * Forwards a click to the form activity's addMore and passes the clicked view along with it.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class AddMoreListener implements View.OnClickListener {

    final AddObjectActivity activity;

    AddMoreListener(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addMore(view);
    }
}
