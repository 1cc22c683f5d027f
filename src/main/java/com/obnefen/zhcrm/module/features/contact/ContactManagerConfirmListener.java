/*
 * Confirms the selection in ContactManagerActivity and returns selectedContacts to the caller,
 * unless an empty-selection tip is set and nothing is selected.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class ContactManagerConfirmListener implements View.OnClickListener {
    private final ContactManagerActivity activity;

    ContactManagerConfirmListener(ContactManagerActivity contactManagerActivity) {
        this.activity = contactManagerActivity;
    }

    @Override
    public void onClick(View view) {
        // A blank emptyTip allows confirming with a null or empty selection.
        if (!TextUtils.isEmpty(this.activity.emptyTip) && (this.activity.selectedContacts == null || this.activity.selectedContacts.size() == 0)) {
            CommonUtils.showTipDialog(this.activity.getSelf(), this.activity.emptyTip);
            return;
        }
        // The launching intent is reused as result data, so its own extras go back too, along with
        // selectContacts and itemIndex echoed from launch (-1 if absent); result code 1 is the
        // same code SelectContactsActivity.confirmClick uses.
        Intent intent = this.activity.getIntent();
        intent.putExtra("selectContacts", this.activity.selectedContacts);
        intent.putExtra("itemIndex", this.activity.getIntent().getIntExtra("itemIndex", -1));
        this.activity.setResult(1, intent);
        this.activity.finish();
    }
}
