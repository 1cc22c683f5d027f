/*
 * Click handler for a relation row's remove control: it asks for confirmation in a dialog.
 * RemoveConfirmListener reads the row's container, row view, key, type and root view from this
 * instance's fields.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

class RelationRemoveListener
  implements View.OnClickListener
{
  final AddObjectActivity activity;
  final LinearLayout container;
  final LinearLayout item;
  final String objectKey;
  final String objectType;
  final View rootView;
  
  RelationRemoveListener(AddObjectActivity activity, LinearLayout container, LinearLayout item, String objectKey, String objectType, View rootView)
  {
    this.activity = activity;
    this.container = container;
    this.item = item;
    this.objectKey = objectKey;
    this.objectType = objectType;
    this.rootView = rootView;
  }
  
  @Override
  public void onClick(View v)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.getSelf());
    builder.setTitle("提示").setMessage("确定删除" + "机会" + "吗？");
    // The confirm label sits on the negative button, so RemoveConfirmListener runs when "确定" is
    // tapped, and the positive "取消" button only closes the dialog.
    builder.setNegativeButton("确定", new RemoveConfirmListener(this));
    builder.setPositiveButton("取消", new CancelDialogListener(this));
    builder.create().show();
  }
}
