/*
 * Handles the network reply that carries the configuration for object "7" on the customer form. On
 * success it caches the JSON, saves its cardMap in the activity's preferences and shows the field
 * views if the layout builder reports valid. Any failure ends in netException, including an
 * exception thrown while parsing. netException closes the loading dialog, shows the server's
 * message or a fallback toast, and then finishes the activity.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.text.TextUtils;

import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AddCustomerCardConfigCallback extends NetListener {

    final AddCustomerActivity activity;

    AddCustomerCardConfigCallback(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void netException(Throwable throwable, String s) {
        super.netException(throwable, s);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // An empty or null message falls back to the fixed toast text.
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
            // Caches under "7" with a null type, which matches the hasCustomerData("7", null) check
            // elsewhere.
            ObjectConfigCache.saveObject("7", null, json);
            JSONObject cardMap = json.optJSONObject("cardMap");
            // The key "7_cardMap" is the one CustomerCardUtils.restoreCardValues builds when
            // called with compareType "7"; commit writes synchronously.
            activity.preferences.edit().putString("7_cardMap", cardMap.toString()).commit();
            // If the builder is not valid yet, nothing more happens here and the loading dialog
            // stays open.
            if (activity.layoutBuilder.isValid()) {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.addItemViews();
            }
        } catch (Exception e) {
            // A null message makes netException show the default toast text.
            netException(e, null);
        }
    }
}
