/*
 * Forwards a click to the form activity's chooseChanceType; the clicked view is not used.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class ShowFormClickListener implements View.OnClickListener {

    final AddObjectActivity activity;

    ShowFormClickListener(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.chooseChanceType( );

    }
}
