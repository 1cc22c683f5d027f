/*
 * Handles the response to a form submit. While the request runs, a loading dialog is kept on the
 * activity. A result of 1 shows a toast and clears drafts. Object type "1" then opens the approval
 * chooser with the collected user ids, and other types refresh or set a result and finish. Result
 * -1 calls CallUtils.release, other results show the server message or a fallback, and network
 * errors show a toast.
 */
package com.obnefen.zhcrm.module.crm.option;

import rx.Observable;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.ApprovalBean;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.core.http.callback.ComCallback;
import com.obnefen.zhcrm.config.core.http.mode.ComMode;
import com.obnefen.zhcrm.module.crm.addview.MultiInputField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.MultiLineTextField;
import com.obnefen.zhcrm.module.work.main.ChooseApprvoalActivity;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

class ApprovalSubmitCallback extends ComCallback<ComMode<List<ApprovalBean>>> {
    final CommonOptionActivity activity;

    /**
     * The submitted form payload, forwarded unchanged to the approval chooser as the "json" extra.
     */
    final JSONObject jsonObject;

    ApprovalSubmitCallback(CommonOptionActivity activity, JSONObject jsonObject) {
        this.activity = activity;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onRequestStart(com.b.a.j.b request) {
        super.onRequestStart(request);
        // The dialog is stored on the activity so that onRequestFinished can dismiss it whatever
        // the outcome.
        activity.dialog = LoadingDialog.showLoadingDialog(
                "", activity.getString(R.string.String_work_loading_tip));
    }

    @Override
    public void onRequestFinished(
            ComMode<List<ApprovalBean>> response, Exception exception) {
        super.onRequestFinished(response, exception);
        // Null-checked because the finish callback dismisses whatever dialog the activity
        // currently holds, if any.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }

    @Override
    public void onResponse(ComMode<List<ApprovalBean>> r, Call call, Response response) {

        AppLog.info("----- result = " + r);
        // Codes: 1 is success, -1 only calls CallUtils.release, and any other value is a failure.
        int resultCode = r.getResult();
        String msg = r.getMsg();
        if (resultCode == 1) {

            CommonUtils.showToast(activity.getSelf(), TextUtils.isEmpty(msg) ? "操作成功" : msg);
            // On success each multi-line and multi-input field clears its draft.
            for (FormItem field : activity.fieldItems) {
                if (field instanceof MultiLineTextField) {
                    ((MultiLineTextField) field)
                            .clearDraft();
                } else if (field instanceof MultiInputField) {
                    ((MultiInputField) field).clearDraft();
                }
            }

            // Only object type "1" goes on to approval; the activity stays open and waits for the
            // chooser's result.
            if ("1".equals(activity.objectType)) {

                Intent intent = new Intent(activity.getSelf(), ChooseApprvoalActivity.class);

                StringBuffer userIds = new StringBuffer();

                // Each approval entry becomes "id," and is appended in order, so ids 5 and 7 give
                // "5,7,".
                Observable.from(r.getData()).map(ApprovalIdMapper.getInstance()).subscribe(BufferAppender.of(userIds));

                // Doubled commas are collapsed and the trailing comma is removed, so "5,,7,,"
                // becomes "5,7". With no data the list stays empty.
                String collapsed = userIds.toString().replace(",,", ",");
                // Clearing the buffer and appending the collapsed text replaces its content in
                // place.
                userIds.setLength(0);
                userIds.append(collapsed);
                if (userIds.length() > 0) {
                    // Only the final character is removed, which is the trailing comma left by the
                    // appender.
                    userIds.delete(userIds.length() - 1, userIds.length());
                }

                intent.putExtra("userids", userIds.toString());
                intent.putExtra("json", jsonObject.toString());
                intent.putExtra("file", activity.attachments);
                intent.putExtra("image", activity.pictures);
                intent.putExtra("objectId", activity.objectType);
                intent.putExtra("flowId", activity.layoutBuilder.getFlowId());
                intent.putExtra("subObjectId", activity.objectId);
                intent.putExtra("title", activity.layoutBuilder.getTypeName());
                // The chooser is started for a result with request code 10001 rather than
                // finishing here.
                activity.startActivityForResult(intent, 10001);
            } else {

                // Type "-3" notifies list screens through a local "DATALIST_REFRESH" broadcast
                // instead of returning RESULT_OK.
                if ("-3".equals(activity.objectType)) {
                    activity.sendLocalBroadcast(new Intent("DATALIST_REFRESH"));
                } else {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        } else if (resultCode == -1) {
            // No message is shown for -1; only CallUtils.release runs.
            CallUtils.release();
        } else {
            // The server message is preferred, and the fixed retry text is used only when it is
            // empty.
            CommonUtils.showInfoMsg(TextUtils.isEmpty(msg) ? "提交失败,请稍后重试" : msg);
        }
    }

    @Override
    public void onRequestError(Call call, Response response, Exception e) {
        super.onRequestError(call, response, e);
        // Transport errors only show a toast and leave the activity open so the user can resubmit.
        CommonUtils.showToast(activity.getSelf(), activity.getString(R.string.String_work_error_tip));

    }
}
