/*
 * Click handler on a sub-bill's delete button in OpenBillActivity. It opens a confirmation dialog.
 * It also holds the layouts, button and tag that LinkRemoveConfirmListener reads directly to
 * remove that sub-bill, so these fields are package-visible and final.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class LinkRemoveClickListener implements View.OnClickListener {

    final OpenBillActivity activity;

    final LinearLayout subLayout;

    final LinearLayout detailLayout;

    final LinearLayout linkLayout;

    final ImageView deleteBtn;

    final String linkTag;

    LinkRemoveClickListener(OpenBillActivity openbillactivity, LinearLayout linearlayout, LinearLayout linearlayout1, LinearLayout linearlayout2, ImageView imageview, String s) {
        this.activity = openbillactivity;
        subLayout = linearlayout;
        detailLayout = linearlayout1;
        linkLayout = linearlayout2;
        deleteBtn = imageview;
        linkTag = s;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSelf());
        builder.setTitle("\u63D0\u793A").setMessage("\u786E\u5B9A\u5220\u9664\u5F00\u7968\u5417\uFF1F");
        // Removal is wired to the negative button, while the positive button only dismisses
        // through DismissDialogListener.
        builder.setNegativeButton("\u786E\u5B9A", new LinkRemoveConfirmListener(this));
        builder.setPositiveButton("\u53D6\u6D88", new DismissDialogListener(this));
        builder.create().show();
    }
}
