/*
 * After a submit succeeds, it toasts the server message. For any nonzero result, it also returns
 * RESULT_OK to the caller, finishes the activity and clears the saved draft stored under draftKey.
 */
package com.obnefen.zhcrm.module.work.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class AnswerSubmitCallback extends NetListener {
    final AnswerActivity activity;

    AnswerSubmitCallback(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse json) {
        try {
            String msg = json.json.getString("msg");
            int result = json.json.getInt("result");
            CommonUtils.showToast((Context) activity, msg);
            // A result of 0 leaves the activity open with only the toast shown.
            if (result != 0) {
                Intent intent = new Intent();
                // A result of -1 is returned without the result extra. Any other value, for
                // example 2, is passed back as result=2.
                if (result != -1) {
                    intent.putExtra("result", result);
                }
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                //将保存的草稿设置为空
                UserPreferences.saveValue(activity.draftKey, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
