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
 * cannot be built without it. Given a chance type id, the response is that type's opportunity
 * ("6") layout instead, which is cached and then shown as the opportunity block.
 */
class ConfigLoadCallback extends NetListener {

    final AddObjectActivity activity;
    final String chanceTypeId;

    ConfigLoadCallback(AddObjectActivity activity) {
        this(activity, null);
    }

    ConfigLoadCallback(AddObjectActivity activity, String chanceTypeId) {
        this.activity = activity;
        this.chanceTypeId = chanceTypeId;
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
            if (chanceTypeId != null) {
                ObjectConfigCache.saveObject("6", chanceTypeId, config);
                activity.loadingDialog.dismiss( );
                activity.showChanceGroup(chanceTypeId);
                return;
            }
            // The response is cached only for a new record of a config-driven form (mode 0, kind 0).
            if (activity.layoutBuilder.getMode( ) == 0 && activity.layoutBuilder.getKind( ) == 0) {
                ObjectConfigCache.saveObject(activity.objectId, activity.customerTypeId, config);
            }
            JSONObject cardMap = config.optJSONObject("cardMap");
            // cardMap is optional; when present it is stored per object id.
            if (cardMap != null) {
                activity.prefs.edit( ).putString(activity.objectId + "_cardMap", cardMap.toString( )).commit( );
            }
            // 服务器获取表单配置成功; a missing dataList throws, and the catch closes the screen.
            activity.layoutBuilder.setDataJson(config.getJSONArray("dataList").toString( ));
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
