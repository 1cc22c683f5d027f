/*
 * Parses the server's JSON reply to an answer request and passes its msg and result to the
 * activity's finishWithResult, which closes out the screen.
 */
package com.obnefen.zhcrm.module.work.main;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnefen.zhcrm.config.core.http.callback.DialogErrorCallback;

class AnswerJsonCallback extends DialogErrorCallback {
    final AnswerActivity activity;

    AnswerJsonCallback(AnswerActivity activity, String msg) {
        super(msg);
        this.activity = activity;
    }

    @Override
    public void onResult(String json, Call call, Response response) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            int result = jsonObject.getInt("result");
            activity.finishWithResult(msg, result);
        } catch (JSONException e) {
            // If the reply is not valid JSON, or lacks msg or result, it is only logged, and
            // finishWithResult is not called.
            e.printStackTrace();
        }

    }
}
