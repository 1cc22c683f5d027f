/*
 * On click, asks the activity to add one more contact group to the stored layout, passing false as
 * addContactGroup's second argument. The clicked view itself is not used.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.LinearLayout;

class LayoutToggleClickListener implements View.OnClickListener {

    final AddObjectActivity activity;
    final LinearLayout layout;

    LayoutToggleClickListener(AddObjectActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        activity.addContactGroup(layout, false);
    }
}
