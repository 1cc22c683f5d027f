package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Click handler for a relation row's delete control; it only asks for confirmation, and the
 * removal itself happens in the confirm listener.
 */
class RelationRemoveListener
  implements View.OnClickListener
{
  final AddObjectActivity activity;
  final LinearLayout container;
  final LinearLayout item;
  final String objectKey;
  final String objectType;
  final View rootView;
  
  RelationRemoveListener(AddObjectActivity paramAddObjectActivity, LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, String paramString1, String paramString2, View paramView)
  {
    this.activity = paramAddObjectActivity;
    this.container = paramLinearLayout1;
    this.item = paramLinearLayout2;
    this.objectKey = paramString1;
    this.objectType = paramString2;
    this.rootView = paramView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity.getSelf());
    localBuilder.setTitle("提示").setMessage("确定删除" + "机会" + "吗？");
    // The negative button carries the confirm action and the positive one cancels, so the handlers
    // are swapped relative to the button roles.
    localBuilder.setNegativeButton("确定", new RemoveConfirmListener(this));
    localBuilder.setPositiveButton("取消", new CancelDialogListener(this));
    localBuilder.create().show();
  }
}
