/*
 * Dialog button handler that scans the customer form's itemList for a RelatedDataItem whose object
 * id is "6" and opens its selector.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

class CustomerCardResetListener implements DialogInterface.OnClickListener {

    final AddCustomerActivity activity;

    CustomerCardResetListener(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        for (FormItem item : activity.itemList) {
            if (item instanceof RelatedDataItem && ((RelatedDataItem) item).getObjectId().equals("6")) {
                ((RelatedDataItem) item).openSelector();
                // Only the first matching item is opened; items of other types are skipped.
                break;
            }
        }
    }
}
