/*
 * Handles a successful call request the same way as CallStartCallback, but also forwards a
 * caller-supplied id to the in-call screen under the callId extra, next to the sid the server
 * returned.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.module.more.phone.CallingActivity_v4;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

final class CallStartWithIdCallback extends NetListener {

    final String answerName;
    final String callId;
    final Context activity;
    final String exhaledPhone;
    final String phoneNumber;

    CallStartWithIdCallback(Context context, String number, String exhaled,
            String name, String id) {
        super();
        activity = context;
        phoneNumber = number;
        exhaledPhone = exhaled;
        answerName = name;
        callId = id;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            String sid = response.json.getString("sid");
            Intent intent = new Intent(activity, CallingActivity_v4.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("exhaledPhone", exhaledPhone);
            intent.putExtra("answerName", answerName);
            intent.putExtra("sid", sid);
            // callId is the value given to the constructor, and placeCall passes its own sid
            // argument here, so the screen receives both that earlier id and the new sid from this
            // response.
            intent.putExtra("callId", callId);
            activity.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
