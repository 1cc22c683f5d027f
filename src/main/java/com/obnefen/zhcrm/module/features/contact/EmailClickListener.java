/*
 * Opens the mail dialog for an email row of ContactsDetailsAdapter, with the row value as the only
 * recipient; an empty or null value makes the click do nothing.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class EmailClickListener implements View.OnClickListener {
    private final ContactsDetailsActivity.AttributeItem item;
    private final ContactsDetailsAdapter adapter;

    EmailClickListener(ContactsDetailsAdapter contactsDetailsAdapter, ContactsDetailsActivity.AttributeItem item) {
        this.adapter = contactsDetailsAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(this.item.value)) {
            CommonUtils.showMailDialog(new String[]{this.item.value}, this.adapter.activity);
        }
    }
}
