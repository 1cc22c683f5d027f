package com.obnefen.zhcrm.module.crm.option;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

import java.util.ArrayList;

/**
 * Same selection tracking as the main form, but for a sub-bill's own item list and
 * subObjectId.
 */
class OpenBillSelectionListener implements IndexSelectListener {

    final OpenBillActivity activity;

    final ArrayList items;

    OpenBillSelectionListener(OpenBillActivity openbillactivity, ArrayList list) {
        this.activity = openbillactivity;
        items = list;
    }

    @Override
    public void onIndexSelected(int i) {
        // -1 means nothing selected yet; otherwise the old item gets onFocus before the index
        // moves.
        if (activity.subObjectId != -1) {
            ((FormItem) items.get(activity.subObjectId)).onFocus();
            activity.subObjectId = i;
        } else {
            activity.subObjectId = i;
        }
    }
}
