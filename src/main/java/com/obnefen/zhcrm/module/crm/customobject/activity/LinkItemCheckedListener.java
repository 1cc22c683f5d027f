/*
 * Keeps TransferActivity's selectedLinkObjects in step with one check box: checking adds its
 * CustomField and unchecking removes it. TransferSubmitClickListener reads that list later to
 * build the transfer request.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.CompoundButton;

import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;

class LinkItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final TransferActivity activity;
    final CustomField linkItem;

    LinkItemCheckedListener(TransferActivity activity, CustomField linkItem) {
        this.activity = activity;
        this.linkItem = linkItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedLinkObjects.add(linkItem);
        } else {
            // remove drops one matching element; if the item is not in the list, nothing changes.
            activity.selectedLinkObjects.remove(linkItem);
        }
    }
}
