/*
 * Handles the server reply to the form submission. Result 1 means success: multi-line drafts are
 * cleared, then object id "1" opens the approval chooser and any other id closes the activity.
 * Result -1 calls CallUtils.release. Any other result shows the server message or a fallback. Any
 * exception while handling, such as bad JSON in the data, shows the fallback failure message.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.core.http.callback.LoadingCallback;
import com.obnefen.zhcrm.config.core.http.mode.ComMode;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.MultiLineTextField;
import com.obnefen.zhcrm.module.work.main.ChooseApprvoalActivity;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class SubmitResultCallback extends LoadingCallback<ComMode<String>> {

    final AddActivity activity;
    final JSONObject params;

    /**
     * url goes to LoadingCallback. params is the JSON that was submitted, kept so it can be passed
     * on to the approval screen.
     */
    SubmitResultCallback(AddActivity activity, String url, JSONObject params) {
        super(url);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onSuccess(ComMode<String> result, Call call, Response response) {
        try {
            AppLog.log("----- result = " + result);
            int res = result.getResult();
            String msg = result.getMsg();
            if (res == 1) {
                CommonUtils.showToast(activity.getSelf(), TextUtils.isEmpty(msg) ? "操作成功" : msg);

                // Drafts are cleared only after a successful result, so a failed submit leaves
                // them in place.
                for (FormItem item : activity.formItems) {
                    if (item instanceof MultiLineTextField) {
                        ((MultiLineTextField) item).clearDraft();
                    }
                }
                if ("1".equals(activity.objectId)) {
                    // 跳到审批
                    Intent intent = new Intent(activity.getSelf(),
                            ChooseApprvoalActivity.class);
                    StringBuffer sb = new StringBuffer();
                    // The data string must be a JSON array. The userId values are joined with
                    // commas: [{"userId":"7"},{"userId":"9"}] gives "7,9", and an empty array
                    // gives an empty string. Anything that is not an array throws into the catch.
                    JSONArray Ls = new JSONArray(result.getData());
                    if (Ls != null) {
                        for (int i = 0; i < Ls.length(); i++) {
                            JSONObject jsonObject = Ls.getJSONObject(i);
                            sb.append(jsonObject.optString("userId"));
                            if (i != Ls.length() - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    intent.putExtra("userids", sb.toString());
                    // The approval screen gets the same JSON, files, images, flow id, sub-object
                    // id and title. It starts for result 10001 instead of this activity finishing.
                    intent.putExtra("json", params.toString());
                    intent.putExtra("file", activity.files);
                    intent.putExtra("image", activity.attachments);
                    intent.putExtra("objectId", activity.objectId);
                    intent.putExtra("flowId", activity.formField.getFlowId());
                    intent.putExtra("subObjectId", activity.typeId);
                    intent.putExtra("title", activity.formField.getTypeName());
                    activity.startActivityForResult(intent, 10001);
                } else {
                    //刷新列表的观察者
                    if ("-3".equals(activity.objectId)) {
                        // For object id "-3", a local DATALIST_REFRESH broadcast is sent instead
                        // of setResult, so the caller gets no RESULT_OK. Both branches then
                        // finish.
                        Intent intent = new Intent("DATALIST_REFRESH");
                        activity.sendLocalBroadcast(intent);
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                    }
                    activity.finish();
                }
            } else if (res == -1) {
                CallUtils.release();
            } else {
                CommonUtils.showInfoMsg(TextUtils.isEmpty(msg) ? "提交失败,请稍后重试" : msg);
            }

        } catch (Exception e) {
            CommonUtils.showInfoMsg("提交失败,请稍后重试");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // LoadingCallback's error handling runs first, then a generic error toast is shown.
        super.onError(call, response, e);
        CommonUtils.showToast(activity.getSelf(), activity.getString(R.string.String_work_error_tip));
    }
}
