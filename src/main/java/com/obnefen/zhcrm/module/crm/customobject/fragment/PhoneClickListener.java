/*
 * Opens the call dialog for a phone field, passing the field's label, value and mobileMd plus the
 * record's id as a customer or contact id.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.module.more.phone.CallDialogFragment;

import org.json.JSONObject;

class PhoneClickListener implements android.view.View.OnClickListener {
    final ObjectOverViewFragment fragment;
    final JSONObject info;

    PhoneClickListener(ObjectOverViewFragment objectOverViewFragment, JSONObject info) {
        this.fragment = objectOverViewFragment;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        int contactId = 0;
        int customerId = 0;

        // Object type "4" fills contactId and "5" fills customerId; any other type or an empty
        // data id leaves both 0. The array is ordered customer then contact, e.g. type "5" with id
        // "123" gives {123, 0}. A non-numeric data id makes parseInt throw.
        if (("4".equals(fragment.superObjectId))
                && (!TextUtils.isEmpty(fragment.superDataId))) {
            contactId = Integer.parseInt(fragment.superDataId);
        } else if (("5".equals(fragment.superObjectId))
                && (!TextUtils.isEmpty(fragment.superDataId))) {
            customerId = Integer.parseInt(fragment.superDataId);
        }
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        CallDialogFragment.newInstance("", info.optString("filedLableName"), info.optString("value"), info.optString("mobileMd"),
                new int[]{customerId, contactId}).show(fragmentManager, "CALLINGDIALOG");
    }
}
