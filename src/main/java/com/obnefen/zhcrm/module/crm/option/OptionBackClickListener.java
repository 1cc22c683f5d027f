/*
 * Click listener that holds its CommonOptionActivity and asks it to close with animation on every
 * click.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class OptionBackClickListener implements View.OnClickListener {
    final CommonOptionActivity activity;

    OptionBackClickListener(CommonOptionActivity optionActivity) {
        this.activity = optionActivity;
    }

    @Override
    public void onClick(View v) {
        activity.closeWithAnimation();
    }
}
