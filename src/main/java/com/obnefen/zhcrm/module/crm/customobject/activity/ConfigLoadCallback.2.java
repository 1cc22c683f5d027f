package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;

/**
 * Loads the form config. Any failure closes the screen, because without the config there are no
 * fields to show.
 */
class ConfigLoadCallback extends NetListener {

    final AddActivity activity;

    ConfigLoadCallback(AddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable error, String content) {
        if (!TextUtils.isEmpty(content)) {
            CommonUtils.showToastShort(activity.getSelf(), content);
        } else {
            CommonUtils.showToastShort(activity.getSelf(), "获取配置信息失败！");
        }
        activity.finish();
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject json = response.json;
            AppLog.log("----- config info = " + json.toString());
            // 存下object config
            if (activity.formConfig.getDataId() == 0
                    && activity.formConfig.getParentDataId() == 0) {
                ObjectConfigCache.saveObject(activity.objectId, activity.subObjectId, json);
            }
            activity.cardMap = json.optJSONObject("cardMap");
            if (activity.cardMap != null) {
                // cardMap is stored per object id, and commit writes it synchronously.
                UserPreferences.getUserPreferences().edit()
                        .putString(activity.objectId + "_cardMap", activity.cardMap.toString()).commit();
            }
            // A missing dataList throws, and the catch closes the screen.
            activity.formConfig.setDataList(json.getJSONArray("dataList").toString());
            activity.formConfig.setConfig(json);
            activity.formItems = activity.formConfig.getFormItems();
            if (activity.formItems == null || activity.formItems.isEmpty()) {
                // With no items the screen stays open and empty, unlike the other failure paths.
                CommonUtils.showToastShort(activity.getSelf(), "数据错误！");
            } else {
                activity.showFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToastShort(activity.getSelf(), "数据错误！");
            activity.finish();
        }
    }
}
