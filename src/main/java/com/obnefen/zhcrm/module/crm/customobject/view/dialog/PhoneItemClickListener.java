/*
 * Handles a tap on a phone row. It cancels the dialog, takes the JSON entry at that position from
 * the builder's list and shows a CallDialogFragment tagged CALLINGDIALOG. The name shown is
 * filedLableName, or contactName when that is empty. Value, mobileMd, mode and source are passed
 * along with it.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.more.phone.CallDialogFragment;

import org.json.JSONObject;

class PhoneItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneDialog.PhoneDialogBuilder builder;
    final PhoneDialog dialog;

    PhoneItemClickListener(PhoneDialog.PhoneDialogBuilder builder, PhoneDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.cancel();
        JSONObject json = this.builder.list.get(position);
        CallDialogFragment callDialogFragment = null;
        // The builder's context must be a FragmentActivity, or this cast throws.
        FragmentManager fm = ((FragmentActivity) this.builder.context).getSupportFragmentManager();
        if (!TextUtils.isEmpty(json.optString("filedLableName"))) {
            callDialogFragment = CallDialogFragment.newInstance("", json.optString("filedLableName"), json.optString("value"), json.optString("mobileMd"), new int[]{this.builder.mode, this.builder.source});
        } else {
            callDialogFragment = CallDialogFragment.newInstance("", json.optString("contactName"), json.optString("value"), json.optString("mobileMd"), new int[]{this.builder.mode, this.builder.source});
        }
        callDialogFragment.show(fm, "CALLINGDIALOG");
    }
}
