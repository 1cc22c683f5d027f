/*
 * Handler given to DragListAdapter that opens the card settings screen for one list item. It acts
 * only while the activity is in content-card mode (mode 1) and ignores messages otherwise.
 */
package com.obnefen.zhcrm.module.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class FunctionHandler extends Handler {
    final FunctionConfigActivity activity;

    FunctionHandler(FunctionConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.mode == 1) {
            Intent intent = new Intent(activity.getSelf(), CardFunctionSettingActivity.class);
            // msg.arg1 indexes activity.functions, header rows included, and the same index goes
            // out as "position".
            intent.putExtra("function", activity.functions.get(msg.arg1));
            intent.putExtra("position", msg.arg1);
            // A what of 1 opens without a result; any other value waits for the result that
            // FunctionConfigActivity uses to move the item into the configured section.
            if (msg.what == 1) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, 0);
            }
        }
    }
}
