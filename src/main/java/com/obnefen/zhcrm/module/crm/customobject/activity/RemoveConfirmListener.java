/*
 * Confirm action for removing a relation row: drops the row view from its container and its key
 * from the activity's field groups.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;
import android.view.View;

import com.obnefen.zhcrm.R;

class RemoveConfirmListener
  implements DialogInterface.OnClickListener
{
  final RelationRemoveListener owner;
  
  RemoveConfirmListener(RelationRemoveListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.container.removeView(this.owner.item);
    this.owner.activity.fieldGroups.remove(this.owner.objectKey);
    // For type "6" the basic add row is shown again after removal.
    if ("6".equals(this.owner.objectType)) {
      this.owner.rootView.findViewById(R.id.ll_basic).setVisibility(View.VISIBLE);
    }
  }
}
