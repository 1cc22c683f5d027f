package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and does nothing else; the stored owner reference is never read.
 */
class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final RelationRemoveListener owner;
  
  CancelDialogListener(RelationRemoveListener paramRelationRemoveListener)
  {
    this.owner = paramRelationRemoveListener;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
