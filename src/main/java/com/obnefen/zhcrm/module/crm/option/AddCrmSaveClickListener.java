/*
 * Click handler that ignores the tapped view and has the owning AddCrmActivity close itself
 * through closeWithAnimation.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCrmSaveClickListener implements View.OnClickListener {

    final AddCrmActivity activity;

    AddCrmSaveClickListener(AddCrmActivity addcrmactivity) {
        this.activity = addcrmactivity;
    }

    @Override
    public void onClick(View view) {
        activity.closeWithAnimation();
    }
}
