/*
 * Handles a choice from the PhoneActionDialog list: it dismisses the owner's dialog and checks
 * that the number parses. For the first item it opens CallDialogFragment with the contact name,
 * number, location and both SIM slot values.
 */
package com.obnefen.zhcrm.utils;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.more.phone.CallDialogFragment;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

class PhoneActionListener implements DialogInterface.OnClickListener {
    final PhoneActionDialog owner;

    PhoneActionListener(PhoneActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        PhoneNumber number = new PhoneNumber(owner.phoneNumber);
        // An unparsable number shows a toast and runs no action.
        if (!number.isParsed()) {
            CommonUtils.showToastResId(owner.context, R.string.numberformat_error);
            return;
        }
        // Only item 0 is acted on; any other index just closes the dialog.
        switch (which) {
            case 0:// dial
                // The owner's context must be a FragmentActivity, since the fragment manager comes
                // from it.
                FragmentManager fm = ((FragmentActivity) owner.context).getSupportFragmentManager();
                CallDialogFragment callDialogFragment = CallDialogFragment.newInstance("",
                        owner.contactName, owner.phoneNumber, owner.location, new
                                int[]{owner.simSlotOne, owner.simSlotTwo});
                callDialogFragment.show(fm, "CALLINGDIALOG");

                break;
        }
    }
}
