/*
 * Asks for confirmation before removing an invoicing group from the form. It carries the parent,
 * group layout, add row, icon and field-group key that RemoveLinkConfirmListener needs to undo the
 * group.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class RemoveLinkClickListener implements View.OnClickListener {

    final AddObjectActivity activity;
    final LinearLayout parent;
    final LinearLayout linkLayout;
    final LinearLayout addLayout;
    final ImageView iconView;
    final String key;

    RemoveLinkClickListener(AddObjectActivity activity, LinearLayout parent, LinearLayout linkLayout, LinearLayout addLayout, ImageView iconView, String key) {
        this.activity = activity;
        this.parent = parent;
        this.linkLayout = linkLayout;
        this.addLayout = addLayout;
        this.iconView = iconView;
        this.key = key;
    }

    @Override
    public void onClick(View view) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity.getSelf( ));
        dialog.setTitle("提示").setMessage("确定删除" + "开票" + "吗？");
        // Confirm is bound to the negative button and cancel to the positive one; confirm runs
        // RemoveLinkConfirmListener, and cancel only closes the dialog.
        dialog.setNegativeButton("确定", new RemoveLinkConfirmListener(this));

        dialog.setPositiveButton("取消", new CancelDialogListener(this));

        dialog.create( ).show( );
    }
}
