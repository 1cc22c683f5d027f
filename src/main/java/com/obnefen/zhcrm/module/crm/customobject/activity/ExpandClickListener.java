/*
 * Holds a layout, a view and an icon captured when the listener is created, and passes them to
 * addInvoiceGroup on click. The clicked view is ignored in favour of the stored one.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ExpandClickListener implements View.OnClickListener {
    final AddObjectActivity activity;
    final LinearLayout layout;
    final View view;
    final ImageView imageView;

    ExpandClickListener(AddObjectActivity activity, LinearLayout layout, View view, ImageView imageView) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        activity.addInvoiceGroup(layout, this.view, imageView);
    }
}
