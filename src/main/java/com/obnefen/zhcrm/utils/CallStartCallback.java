/*
 * Network listener for a server call request: once the server answers, it opens the in-call screen
 * with the dialled number, the receiver number, the contact name and the sid the server returned.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.module.more.phone.CallingActivity_v4;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

final class CallStartCallback extends NetListener {

    final String answerName;
    final Context activity;
    final String exhaledPhone;
    final String phoneNumber;

    CallStartCallback(Context context, String number,
            String exhaled, String name) {
        super();
        activity = context;
        phoneNumber = number;
        exhaledPhone = exhaled;
        answerName = name;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            // If the response JSON has no sid, or any later step throws, the catch below only
            // prints the trace and no calling screen opens.
            String sid = response.json.getString("sid");
            Intent intent = new Intent(activity, CallingActivity_v4.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("exhaledPhone", exhaledPhone);
            intent.putExtra("answerName", answerName);
            intent.putExtra("sid", sid);
            activity.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
