package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

/**
 * Handles the form configuration response; any failure closes the activity, because the form
 * cannot be built without it. (The AddActivity form of this class, a ConfigLoadCallback.2 twin,
 * had no caller: AddActivity loads its configuration itself.)
 */
class ConfigLoadCallback extends NetListener {

    final AddObjectActivity activity;

    ConfigLoadCallback(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable throwable, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            CommonUtils.showToastShort(activity.getSelf( ), errorMsg);
        } else {
            CommonUtils.showToastShort(activity.getSelf( ), "获取配置信息失败！");
        }
        // Closing on error also covers an empty error message, after the generic toast is shown.
        activity.finish( );
    }

    @Override
    public void netSuccess(NetResponse response) {

        try {
            JSONObject config = response.json;
            AppLog.log("----- config info = " + config.toString( ));
            // The response is cached only when both operation type and add type are 0.
            if (activity.layoutBuilder.getKind( ) == 0 && activity.layoutBuilder.getMode( ) == 0) {
                ObjectConfigCache.saveObject(activity.objectId, activity.customerTypeId, config);
            }
            JSONObject cardMap = config.optJSONObject("cardMap");
            // cardMap is optional; when present it is stored per object id.
            if (cardMap != null) {
                activity.prefs.edit( ).putString(activity.objectId + "_cardMap", cardMap.toString( )).commit( );
            }
            // 服务器获取表单配置成功
            activity.layoutBuilder.setDataJson(config.getJSONArray("dataList").toString( ));
            activity.layoutBuilder.handleJSON(config);
            // Fields load only once the "7" configuration is also present; otherwise the other
            // config callback is expected to trigger loading.
            if (activity.hasData("7", null)) {
                activity.loadingDialog.dismiss( );
                // 获取当前动态的表单
                activity.loadFormFields( );
            }

        } catch (Exception e) {
            e.printStackTrace( );
            CommonUtils.showToastShort(activity.getSelf( ), "数据错误！");
            activity.finish( );
        }
    }
}
