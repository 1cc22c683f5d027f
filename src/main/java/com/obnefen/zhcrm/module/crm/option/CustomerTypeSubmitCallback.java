/*
 * Receives the configuration for object "6" for the type id given at construction. It caches the
 * JSON under that id and then adds the matching sub-form. A network failure runs the base handling
 * and dismisses the loading dialog.
 */
package com.obnefen.zhcrm.module.crm.option;

import org.json.JSONObject;

import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class CustomerTypeSubmitCallback extends NetListener {

    final AddCustomerActivity activity;

    final String value;

    CustomerTypeSubmitCallback(AddCustomerActivity addcustomeractivity, String s) {
        this.activity = addcustomeractivity;
        value = s;
    }

    @Override
    public void netException(Throwable throwable, String s) {
        super.netException(throwable, s);
        activity.loadingDialog.dismiss();
    }

    @Override
    public void netSuccess(NetResponse netresponse) {
        try {
            // Dismissing happens first, so the dialog closes even if caching or building the
            // sub-form throws.
            activity.loadingDialog.dismiss();
            JSONObject json = netresponse.json;
            ObjectConfigCache.saveObject("6", value, json);
            activity.addChanceSubForm(value);
        } catch (Exception e) {
        }
    }
}
