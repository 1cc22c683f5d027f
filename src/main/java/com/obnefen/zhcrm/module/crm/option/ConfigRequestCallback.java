/*
 * Handles the response to the form configuration request. Failure shows the server text or a
 * fallback and finishes the activity. Success caches the config when the builder's kind and mode
 * are both 0 and stores "cardMap" in user preferences. It then passes "dataList" and the customer
 * id to the layout builder, builds the field items and calls refreshFields. Any exception while
 * parsing shows an error toast and finishes.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.text.TextUtils;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;

class ConfigRequestCallback extends NetListener {
    final CommonOptionActivity activity;

    ConfigRequestCallback(CommonOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String result) {
        if (!TextUtils.isEmpty(result)) {
            CommonUtils.showToastShort(activity.getSelf(), result);
        } else {
            CommonUtils.showToastShort(activity.getSelf(), "获取配置信息失败！");
        }

        activity.finish();
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject jsonObject = response.json;

            AppLog.info("----- config info = " + jsonObject.toString());
            // Only kind 0 with mode 0 is written to ObjectConfigCache, keyed by object type and
            // object id.
            if (activity.layoutBuilder.getKind() == 0 &&
                    activity.layoutBuilder.getMode() == 0) {
                ObjectConfigCache.saveObject(activity.objectType, activity.objectId, jsonObject);
            }
            activity.paramJson = jsonObject.optJSONObject("cardMap");
            if (activity.paramJson != null) {

                // The key joins the object type and "_cardMap", so type "2" is stored under
                // "2_cardMap". commit writes it synchronously.
                UserPreferences.getUserPreferences().edit().putString(activity.
                        objectType + "_cardMap", activity.paramJson.toString()).commit();
            }
            // 字段信息

            activity.layoutBuilder.setDataJson(jsonObject.getJSONArray("dataList").toString());

            activity.layoutBuilder.fillCustomerId(jsonObject);

            // Runs after setDataJson and fillCustomerId, so the items are built from this
            // response's data.
            activity.fieldItems = activity.layoutBuilder
                    .buildItems();

            // An empty result shows an error but leaves the activity open, unlike the exception
            // path below.
            if (activity.fieldItems == null || activity.fieldItems.isEmpty()) {
                CommonUtils.showToastShort(activity.getSelf(), "数据错误！");
                return;
            }

            activity.refreshFields();

        } catch (Exception e) {
            // A missing "dataList" makes getJSONArray throw and ends up here, which closes the
            // screen.
            e.printStackTrace();
            CommonUtils.showToastShort(activity.getSelf(), "数据错误！");
            activity.finish();
        }

    }
}
