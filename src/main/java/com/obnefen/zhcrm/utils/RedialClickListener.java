/*
 * Continue button of the first-call notice: dismisses the notice, then either asks for a receiver
 * number or dials out with the stored arguments.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

final class RedialClickListener implements DialogInterface.OnClickListener {

    final int[] callNumber;
    final String exhaledPhone;
    final Context context;
    final String phoneNumber;

    RedialClickListener(Context ctx, String name, String replace,
            int[] ids) {
        context = ctx;
        phoneNumber = name;
        exhaledPhone = replace;
        callNumber = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Repeats dialNumber's check: in call way 2 with no receiver number the prompt is shown,
        // since dialOut would only show a toast.
        if (TextUtils.isEmpty(JYApplication.getInstance().userInfo.getTerminal()) && UserPreferences
                .getCallWay() == 2) {
            CallUtils.showSetReceiverDialog(context, phoneNumber, exhaledPhone, callNumber);
          return;
        }
        CallUtils.dialOut(context, phoneNumber, exhaledPhone, callNumber);
    }
}
