/*
 * Asks for confirmation before a contact group is removed from the add-object form. Confirming
 * runs ContactRemoveConfirmListener, which reads this listener's layout, layout1 and contactId to
 * undo the group. Cancelling runs DialogDismissListener, which only closes the dialog.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

class ContactDeleteClickListener implements View.OnClickListener {

    final AddObjectActivity activity;
    final LinearLayout layout;
    final LinearLayout layout1;
    final String contactId;


    ContactDeleteClickListener(AddObjectActivity activity, LinearLayout layout, LinearLayout layout1, String contactId) {
        this.activity = activity;
        this.layout = layout;
        this.layout1 = layout1;
        this.contactId = contactId;

    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                activity.getSelf());
        alertDialog.setTitle("提示").setMessage("确定删除联系人吗？");
        // The confirm label 确定 sits on the negative button and the cancel label 取消 on the positive
        // one. Each has its own listener, so the roles only set where the buttons appear.
        alertDialog.setNegativeButton("确定", new ContactRemoveConfirmListener(this));
        alertDialog.setPositiveButton("取消", new DialogDismissListener(this));
        alertDialog.create().show();
    }

}
