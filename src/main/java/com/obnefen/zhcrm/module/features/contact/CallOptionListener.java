/*
 * Acts on the option picked in the phone dialog of ContactsDetailsActivity. It closes the dialog,
 * then checks the holder's title with PhoneNumber. A number that parses leads either to
 * CallDialogFragment for a call or to ContactsHelper for adding the contact to the device address
 * book. A number that fails to parse only gets the format-error toast.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.more.phone.CallDialogFragment;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.ContactsHelper;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.util.ArrayList;

class CallOptionListener implements DialogInterface.OnClickListener {
    final ContactsDetailsActivity.PhoneClickListener holder;

    CallOptionListener(ContactsDetailsActivity.PhoneClickListener phoneClickListener) {
        this.holder = phoneClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The option dialog is closed first, whichever option was picked.
        if (this.holder.dialog != null && this.holder.dialog.isShowing()) {
            this.holder.dialog.dismiss();
        }
        new ArrayList();
        // Every branch inside returns, so the toast below runs only when the number fails to
        // parse.
        if (new PhoneNumber(this.holder.title).isParsed()) {
            Intent intent = new Intent();
            switch (which) {
                case 0:
                    FragmentManager fragmentManager = this.holder.activity.getSupportFragmentManager();
                    // The fourth argument depends on the row: if the holder's number text contains
                    // "手机" the contact's getQq value is passed, otherwise its getMemo value.
                    CallDialogFragment newInstance = CallDialogFragment.newInstance(this.holder.activity.contact.getAlias(), this.holder.activity.contact.getName(), this.holder.title, this.holder.number.contains("手机") ? this.holder.activity.contact.getQq() : this.holder.activity.contact.getMemo());
                    newInstance.show(fragmentManager, "CALLINGDIALOG");
                    return;
                case 1:
                    // With no contact, or with both numbers masked by "****", nothing happens.
                    // With only one masked, the message is shown. The contact is written to the
                    // device only when neither number is masked.
                    if (this.holder.activity.contact != null && (!this.holder.activity.contact.getMobile().contains("****") || !this.holder.activity.contact.getWorkPhone().contains("****"))) {
                        if (this.holder.activity.contact.getMobile().contains("****") || this.holder.activity.contact.getWorkPhone().contains("****")) {
                            CommonUtils.showInfoMsg("加密电话不能添加到手机通讯录");
                            return;
                        } else {
                            ContactsHelper.addContact(this.holder.activity, this.holder.activity.contact.getName(), this.holder.activity.contact.getMobile(), this.holder.activity.contact.getWorkPhone(), this.holder.activity.contact.getFax(), this.holder.activity.contact.getEmail());
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
        CommonUtils.showToastResId(this.holder.activity.getApplicationContext(), R.string.numberformat_error);
    }
}
