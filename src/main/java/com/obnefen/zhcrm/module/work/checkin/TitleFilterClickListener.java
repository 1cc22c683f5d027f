/*
 * Opens AddCheckInActivity's filter dialog from the title bar, and does nothing while that dialog
 * is already showing, so repeated taps never open a second one.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.view.View;
import android.view.View.OnClickListener;

class TitleFilterClickListener implements OnClickListener{
    
    final AddCheckInActivity activity;
    
    TitleFilterClickListener(AddCheckInActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.filterDialog != null && activity.filterDialog.isShowing()) {
            return;
        }
        activity.showFilterDialog();
    }
}
