/*
 * Handles the configuration reply for the customer form's own business type. It may cache the
 * JSON, saves the cardMap to preferences under a business-type key, and feeds dataList and the
 * full JSON to the layout builder. The item views are added here only if the object "7"
 * configuration is already cached; AddCustomerCardConfigCallback can also reach addItemViews. A
 * parse failure shows an error toast and finishes the activity. A network exception shows the
 * given message or a fallback and finishes the activity too.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.text.TextUtils;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AddCustomerConfigCallback extends NetListener {

    final AddCustomerActivity activity;

    AddCustomerConfigCallback(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void netException(Throwable throwable, String s) {
        if (!TextUtils.isEmpty(s)) {
            CommonUtils.showToastShort(activity.getSelf(), s);
        } else {
            CommonUtils.showToastShort(activity.getSelf(), "\u83B7\u53D6\u914D\u7F6E\u4FE1\u606F\u5931\u8D25\uFF01");
        }
        activity.finish();
    }

    @Override
    public void netSuccess(NetResponse netresponse) {
        try {
            JSONObject json = netresponse.json;
            AppLog.log("----- config info = " + json.toString());
            // Caches the configuration only when both kind and mode are 0.
            if (activity.layoutBuilder.getKind() == 0 && activity.layoutBuilder.getMode() == 0) {
                ObjectConfigCache.saveObject(activity.businessType, activity.customerTypeId, json);
            }
            JSONObject cardMap = json.optJSONObject("cardMap");
            // The key is businessType plus "_cardMap", for example "5_cardMap" for business type
            // "5". It matches the key CustomerCardUtils.restoreCardValues builds from its
            // compareType.
            activity.preferences.edit().putString(activity.businessType + "_cardMap", cardMap.toString()).commit();
            // dataList must be present, because getJSONArray throws when it is missing and control
            // jumps to the catch block.
            activity.layoutBuilder.setDataJson(json.getJSONArray("dataList").toString());
            activity.layoutBuilder.handleJSON(json);
            // Otherwise the views wait for AddCustomerCardConfigCallback, which builds them once
            // its reply arrives and the layout builder is valid.
            if (activity.hasCustomerData("7", null)) {
                activity.loadingDialog.dismiss();
                activity.addItemViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToastShort(activity.getSelf(), "\u6570\u636E\u9519\u8BEF\uFF01");
            activity.finish();
        }
    }
}
