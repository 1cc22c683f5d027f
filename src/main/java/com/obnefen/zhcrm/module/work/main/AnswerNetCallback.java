/*
 * Reads msg and result from a successful network response and hands them to the activity's
 * finishWithResult. A missing field is caught and only logged.
 */
package com.obnefen.zhcrm.module.work.main;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class AnswerNetCallback extends NetListener {
    final AnswerActivity activity;

    AnswerNetCallback(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse json) {
        try {
            String msg = json.json.getString("msg");
            int result = json.json.getInt("result");
            activity.finishWithResult(msg, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
