/*
 * Dialog action that searches the activity's formItems in order for a SelectItemField whose object
 * id is "6" and opens that field's selector.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.SelectItemField;

class LinkFieldDialogListener implements DialogInterface.OnClickListener {

    final AddActivity activity;

    LinkFieldDialogListener(AddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < activity.formItems.size(); i++) {
            FormItem customField = activity.formItems.get(i);
            // FormItems of any other type are skipped.
            if (customField instanceof SelectItemField) {
                // getObjectId must not return null here, or this call throws.
                if (((SelectItemField) customField).getObjectId().equals("6")) {
                    ((SelectItemField) customField).openSelector();
                    // Stops at the first match, so at most one selector opens even if several
                    // fields share that object id.
                    break;
                }
            }
        }
    }
}
