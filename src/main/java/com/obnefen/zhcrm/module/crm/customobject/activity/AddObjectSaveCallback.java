/*
 * Network callback for saving an object: on failure or success it dismisses the activity's loading
 * dialog. On success it caches the response JSON under type "6" for objectId and asks the activity
 * to show that object's group.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class AddObjectSaveCallback
  extends NetListener
{
  final AddObjectActivity activity;
  final String objectId;
  
  AddObjectSaveCallback(AddObjectActivity activity, String objectId)
  {
    this.activity = activity;
    this.objectId = objectId;
  }
  
  @Override
  public void netException(Throwable cause, String errorResponse)
  {
    super.netException(cause, errorResponse);
    this.activity.loadingDialog.dismiss();
  }
  
  @Override
  public void netSuccess(NetResponse response)
  {
    try
    {
      // Any exception from caching or display is caught and dropped, so nothing is reported after
      // the dialog closes.
      this.activity.loadingDialog.dismiss();
      ObjectConfigCache.saveObject("6", this.objectId, response.json);
      this.activity.showChanceGroup(this.objectId);
      return;
    }
    catch (Exception e) {}
  }
}
