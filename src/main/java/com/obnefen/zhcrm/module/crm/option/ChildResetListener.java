/*
 * Dialog button handler that opens the selector of the first related-data field whose object id is
 * "6". If no field matches, nothing happens.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

class ChildResetListener implements DialogInterface.OnClickListener {
    final CommonOptionActivity activity;

    ChildResetListener(CommonOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (FormItem items : activity.fieldItems) {
            if (items instanceof RelatedDataItem) {
                if (((RelatedDataItem) items).getObjectId().equals("6")) {
                    ((RelatedDataItem) items).openSelector();
                    // Stops at the first match, so only one selector opens even if several fields
                    // use object "6".
                    break;
                }
            }
        }
    }
}
