/*
 * Reacts to a tap on a call record by either asking for an answering number first or, when one is
 * already stored, opening the call dialog at once. The record's company, position and source fill
 * the slots that other callers fill with name, number and company.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.CustomerInfo;

class CallRecordItemClickListener implements AdapterView.OnItemClickListener {
    final DialActivity activity;

    CallRecordItemClickListener(DialActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        CustomerInfo customerInfo = activity.recordAdapter.getRecord(position);
        // If getRecord returns null for the tapped position, the tap does nothing.
        if (customerInfo != null) {
            // TextUtils.isEmpty is true for both null and "", so a user with no terminal yet
            // always gets the prompt instead of a call.
            if (TextUtils.isEmpty(activity.getJYApplication().userInfo.getTerminal())) {
                activity.showEditNumberDialog(customerInfo.getCompany(),customerInfo.getPosition(),customerInfo.getSource());
            } else {
                FragmentManager fm = activity.getSupportFragmentManager();
                CallDialogFragment.newInstance("",customerInfo.getCompany(),customerInfo.getPosition(),customerInfo.getSource()).show(fm, "CALLINGDIALOG");
            }
        }
    }
}
