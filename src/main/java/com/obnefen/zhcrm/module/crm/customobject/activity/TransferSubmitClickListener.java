/*
 * Submits a change of owner for the current record. Without a selected contact it only prompts.
 * Otherwise it shows a loading dialog, builds form fields for the new owner, the object id and a
 * JSON list of linked objects, and posts them asynchronously. TransferResultCallback handles
 * success.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class TransferSubmitClickListener implements View.OnClickListener {
    final TransferActivity activity;

    TransferSubmitClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedContact == null) {
            CommonUtils.showToastShort(activity.getSelf(), "请选择新负责人");
        } else {
            // The dialog is stored on the activity so TransferResultCallback can dismiss it after
            // success.
            activity.progressDialog = LoadingDialog.showLoadingDialog("", "转移中...");
            String url = ApiConfig.getUrl(ApiConfig.TRANSFER_OWNER);
            List<NameValuePair> params = new ArrayList();
            params.add(new BasicNameValuePair("toUserId", activity.selectedContact.getUserId()));
            // objectId comes from the launching intent; getStringExtra gives null if that extra is
            // absent.
            String objectId = activity.getIntent().getStringExtra("objectId");
            params.add(new BasicNameValuePair("objectId", objectId));
            JSONObject paramsJson = new JSONObject();
            JSONArray paramsArray = new JSONArray();
            try {
                if (activity.selectedLinkObjects != null && activity.selectedLinkObjects.size() > 0) {
                    for (int i = 0; i < activity.selectedLinkObjects.size(); i++) {
                        JSONObject itemJson = new JSONObject();
                        CustomField customField = activity.selectedLinkObjects.get(i);
                        // Each selected CustomField becomes one entry: its hint is sent as
                        // linkObjectId and its default value as linkFiledName, and all entries
                        // share dataId. Two checked links give two entries.
                        itemJson.put("linkObjectId", customField.getHint());
                        itemJson.put("dataId", activity.dataId);
                        itemJson.put("linkFiledName", customField.getDefaultValue());
                        paramsArray.put(itemJson);
                    }
                } else {
                    // 没有选择
                    JSONObject itemJson = new JSONObject();
                    // With nothing selected, one placeholder entry is still sent (linkObjectId 0,
                    // empty name), so the array never goes out empty.
                    itemJson.put("linkObjectId", 0);
                    itemJson.put("dataId", activity.dataId);
                    itemJson.put("linkFiledName", "");
                    paramsArray.put(itemJson);
                }
                paramsJson.put("params", paramsArray);
                // The wrapper is sent as {"params":[...]} inside the single form field paramsJson.
                params.add(new BasicNameValuePair("paramsJson", paramsJson.toString()));
                NetUtils.postAsyncNoProgress(url, params, new TransferResultCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
