package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * The screen is closed only when setMenuResult returns true; otherwise it stays open.
 */
class SelectMenuConfirmListener implements View.OnClickListener {
    final SelectMenuActivity activity;

    SelectMenuConfirmListener(SelectMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.setMenuResult()){
            activity.getSelf().finish();
        }
    }
}
