/*
 * Handles the OK button of the prompt that asks for the user's answering number. It trims and
 * checks the typed number, then posts it with flag 1 to the terminal-setting endpoint. The
 * contact's name, number and company travel with it to AddContactRequestCallback, which opens the
 * call dialog once the request succeeds. The prompt closes as soon as the request is sent, without
 * waiting for the reply.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class AddContactDialogClickListener implements DialogInterface.OnClickListener {
    final DialActivity activity;
    final EditText phoneInput;
    final String contactName;
    final String phoneNumber;
    final String companyName;
    final AlertDialog dialog;

    AddContactDialogClickListener(DialActivity activity, EditText phoneInput, String contactName, String phoneNumber, String companyName, AlertDialog dialog) {
        this.activity = activity;
        this.phoneInput = phoneInput;
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        this.companyName = companyName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed first, so input made only of spaces counts as empty and is rejected below.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showInfoMsg("对不起,接听号码不能为空!");
        } else {
            List<org.apache.http.NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("flag", "1"));
            parameters.add(new BasicNameValuePair("terminal", phone));
            // The trimmed number goes to the callback as well, so what is saved locally on success
            // is exactly what was posted.
            NetUtils.postAsync(ApiConfig.SET_TERMINAL, parameters, new AddContactRequestCallback(this, phone));
            // This closes the stored AlertDialog field; inside this method the dialog parameter
            // shadows that field.
            this.dialog.dismiss();
        }

    }
}
