/*
 * Receives results from the loading threads on the handler's thread and updates the selection
 * screen. Message 1 refreshes the confirm count and the contact adapter and hides the loading
 * view. Message -1 refreshes the adapter, hides the loading view and shows the phone_address_error
 * text. Message 321 passes its obj to updateCheckAllState.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

class SelectContactsHandler extends Handler {
    final SelectContactsActivity activity;

    SelectContactsHandler(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                activity.contactAdapter.setSelection(activity.contacts);
                activity.fl_loading.hideLoading();
                CommonUtils.showInfoMsgDuration(activity.getResources().getText(R.string.phone_address_error), 5);
                break;
            case 1:
                activity.btn_confirm.setText("\u786e\u5b9a [" + (activity.checkedContacts.size() + activity.checkedOffices.size()) + " ]");
                activity.contactAdapter.setSelection(activity.contacts);
                activity.fl_loading.hideLoading();
                break;
            case 321:
                // obj must be a String: the mode or modeKey sent along with 321.
                activity.updateCheckAllState((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
