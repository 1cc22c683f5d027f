/*
 * Click handler that ignores the tapped view and asks AddFormActivity to finish through
 * finishWithResult.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddFormSaveListener implements View.OnClickListener {

    final AddFormActivity activity;

    AddFormSaveListener(AddFormActivity addformactivity) {
        this.activity = addformactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult();
    }
}
