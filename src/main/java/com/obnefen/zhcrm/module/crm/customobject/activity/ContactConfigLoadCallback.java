/*
 * Handles the configuration response for object 7. The configuration is cached and its optional
 * card map is stored in preferences. Once the layout builder is valid, the loading dialog closes
 * and the form fields load. Any failure, including a parse error inside the success path, shows a
 * message and closes the activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;

import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class ContactConfigLoadCallback extends NetListener {

    final AddObjectActivity activity;

    ContactConfigLoadCallback(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable throwable, String errorMsg) {
        super.netException(throwable, errorMsg);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss( );
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            CommonUtils.showToastShort(activity.getSelf( ), errorMsg);
        } else {
            CommonUtils.showToastShort(activity.getSelf( ), "获取配置信息失败！");
        }
        activity.finish( );
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject config = response.json;
            // The cache key is object id 7 with no type id, and the card map is stored under the
            // preference key 7_cardMap.
            ObjectConfigCache.saveObject("7", null, config);

            JSONObject cardMap = config.optJSONObject("cardMap");

            if (cardMap != null) {
                activity.prefs.edit( ).putString("7" + "_cardMap", cardMap.toString( )).commit( );
            }

            // While the builder is not valid, the dialog stays open and the fields are not loaded
            // here.
            if (activity.layoutBuilder.isValid( )) {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss( );
                }
                // 获取当前动态的表单
                activity.loadFormFields( );
            }
        } catch (Exception e) {
            // Errors are routed to netException with a null message, so the generic toast is shown
            // and the activity finishes.
            netException(e, null);
        }
    }
}
