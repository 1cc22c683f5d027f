/*
 * Click handler that passes its stored detail layout, link view and button to
 * OpenBillActivity.addSubBill. Each sub-bill row's handler works on its own views, and the tapped
 * view is ignored.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class OpenBillToggleListener implements View.OnClickListener {

    final OpenBillActivity activity;

    final LinearLayout detailLayout;

    final View linkLayout;

    final ImageView deleteBtn;

    OpenBillToggleListener(OpenBillActivity openbillactivity, LinearLayout linearlayout, View view, ImageView imageview) {
        this.activity = openbillactivity;
        detailLayout = linearlayout;
        linkLayout = view;
        deleteBtn = imageview;
    }

    @Override
    public void onClick(View view) {
        activity.addSubBill(detailLayout, linkLayout, deleteBtn);
    }
}
