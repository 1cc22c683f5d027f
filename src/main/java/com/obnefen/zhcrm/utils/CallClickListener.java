/*
 * Dialog button listener that places a call to the stored number at once, using ACTION_CALL with a
 * tel: URI started from the stored context; Android allows that action only with the CALL_PHONE
 * permission.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/*** 点击后直接拨打该号码 */
final class CallClickListener implements DialogInterface.OnClickListener {
    final String phoneNumber;
    final Context context;

    CallClickListener(String phoneNumber, Context context) {
        this.phoneNumber = phoneNumber;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(mIntent);
    }
}
