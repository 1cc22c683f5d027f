/*
 * Handles confirming the receiver-number prompt: it sends the entered number to
 * SET_ANSWER_PHONE_URL with flag 1 and leaves resuming the call to ReceiverNumberSaveCallback,
 * which reads this object's stored arguments back.
 */
package com.obnefen.zhcrm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class ReceiverNumberClickListener implements DialogInterface.OnClickListener {

    final AlertDialog phoneDialog;
    final int[] callNumber;
    final String exhaledPhone;
    final EditText receiverInput;
    final Context activity;
    final String phoneNumber;

    ReceiverNumberClickListener(EditText input, Context context, String name,
            String replace, int[] ids, AlertDialog dialog) {
        receiverInput = input;
        activity = context;
        // phoneNumber receives the contact name and exhaledPhone the number to dial;
        // ReceiverNumberSaveCallback passes them back to dialOut in that same order.
        phoneNumber = name;
        exhaledPhone = replace;
        callNumber = ids;
        phoneDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = receiverInput.getText().toString().trim();
        // A blank or whitespace-only entry shows a message and returns before saving, so
        // phoneDialog.dismiss is skipped.
        if (TextUtils.isEmpty(number)) {
            CommonUtils.showInfoMsg((CharSequence) "对不起,接听号码不能为空!");
            return;
        }
        List<NameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("flag", "1"));
        list.add(new BasicNameValuePair("terminal", number));
        NetUtils.postAsync(ApiConfig.SET_ANSWER_PHONE_URL, list, new ReceiverNumberSaveCallback(this, number));
        phoneDialog.dismiss();
    }
}
