/*
 * Click handler that ignores the tapped view and makes AddFormActivity finish through
 * finishWithData.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddFormClickListener implements View.OnClickListener {

    final AddFormActivity activity;

    AddFormClickListener(AddFormActivity addformactivity) {
        this.activity = addformactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithData();
    }
}
