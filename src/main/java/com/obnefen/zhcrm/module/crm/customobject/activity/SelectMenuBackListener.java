/*
 * On click, finishes the activity from getSelf directly, with none of the setMenuResult check that
 * the confirm path makes.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class SelectMenuBackListener implements View.OnClickListener {
    final SelectMenuActivity activity;

    SelectMenuBackListener(SelectMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSelf().finish();
    }
}
