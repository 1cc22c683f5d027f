package com.obnefen.zhcrm.module.crm.customobject.activity;

import org.json.JSONObject;

import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * Network callback for saving an object; the loading dialog is dismissed on both the success path
 * and the failure path.
 */
class AddObjectSaveCallback
  extends NetListener
{
  final AddObjectActivity activity;
  final String objectId;
  
  AddObjectSaveCallback(AddObjectActivity paramAddObjectActivity, String paramString)
  {
    this.activity = paramAddObjectActivity;
    this.objectId = paramString;
  }
  
  @Override
  public void netException(Throwable paramThrowable, String paramString)
  {
    super.netException(paramThrowable, paramString);
    this.activity.loadingDialog.dismiss();
  }
  
  @Override
  public void netSuccess(NetResponse paramNetResponse)
  {
    try
    {
      this.activity.loadingDialog.dismiss();
      JSONObject localJSONObject = paramNetResponse.json;
      // The response is cached under type "6" before the activity is told, so the handler can read
      // the fresh config. Any exception here is swallowed silently.
      ObjectConfigCache.saveObject("6", this.objectId, localJSONObject);
      this.activity.showChanceGroup(this.objectId);
      return;
    }
    catch (Exception localException) {}
  }
}
