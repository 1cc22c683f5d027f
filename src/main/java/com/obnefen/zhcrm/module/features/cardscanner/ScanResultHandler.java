/*
 * Handles scan results posted to the card scanner activity. Message 999 carries a "responce"
 * string in its bundle, which CardScannerActivity.parseContact turns into a record. A record opens
 * an add form with the layout builder and the record as extras. A null record shows a failure
 * toast and finishes the activity. Message 111, or a 999 without a bundle, takes the same failure
 * path. Both outcomes dismiss the global loading indicator.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.option.AddCustomerActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

class ScanResultHandler extends Handler {
    final CardScannerActivity activity;

    ScanResultHandler(CardScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 999:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String result = bundle.getString("responce");
                    ObjectRecord contact = CardScannerActivity.parseContact(result);
                    // Dismissed before branching, so the success and failure paths both clear the
                    // indicator.
                    JYApplication.getInstance().dismissLoading();
                    if (contact != null) {
                        Intent intent;
                        // Object id "5" routes to the customer form; every other id, including
                        // null, goes to the generic AddActivity.
                        if ("5".equals(activity.layoutBuilder.getObjectId())) {
                            intent = new Intent(activity.getSelf(), AddCustomerActivity.class);
                        } else {
                            intent = new Intent(activity.getSelf(), AddActivity.class);
                        }
                        intent.putExtra("AddLayoutBuilder", activity.layoutBuilder);
                        intent.putExtra("businessCard", contact);
                        // Started for a result with request code 1; the activity stays open here,
                        // unlike the failure path.
                        activity.startActivityForResult(intent, 1);
                    } else {
                        CommonUtils.showToast(activity, "识别名片失败,请您重试!");
                        activity.finish();
                    }
                    break;
                }
                // without data the scan is treated as failed
            case 111:
                JYApplication.getInstance().dismissLoading();
                CommonUtils.showToast(activity, "识别名片失败,请您重试!");
                activity.finish();
                break;
            default:
                break;
        }
    }
}
