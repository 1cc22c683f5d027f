/*
 * Click handler that, whenever its view is clicked, calls openDataTemplate on the activity it was
 * built with.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;

class PhoneQualityClickListener implements View.OnClickListener{

    final PhoneQualityActivity activity;

    PhoneQualityClickListener(final PhoneQualityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDataTemplate();
    }

}
