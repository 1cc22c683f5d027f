/*
 * Fills the email detail screen from the detail response. The form object supplies the user name
 * (looked up through DBManager from userId), recipient, time, subject and HTML body. fileList
 * controls the attachment link. Its JSON text is stored on the activity, and
 * AttachmentClickListener receives this callback to reach that activity.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.view.View;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class EmailDetailCallback extends NetListener {

    final EmailDetailActivity activity;

    EmailDetailCallback(EmailDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void netSuccess(NetResponse netResult) {
        JSONObject object = netResult.json;
        JSONObject form = object.optJSONObject("form");
        // Without a form object the header views and WebView keep their previous content, but
        // attachments are still processed.
        if (form != null) {
            activity.tv_userName.setText(DBManager.getInstance().getUserName(form.optString("userId")));
            activity.tv_address.setText(form.optString("toAddress"));
            activity.tv_date.setText(form.optString("addTime"));
            activity.tv_emailContent.setText(form.optString("title"));
            // A null base URL makes WebView load the HTML under about:blank, so relative links in
            // the content have no origin to resolve against.
            activity.wv_content.loadDataWithBaseURL(null, form.optString("content"), "text/html", "utf-8", null);
        }
        JSONArray fileList = object.optJSONArray("fileList");
        activity.attachmentsJson = fileList != null ? fileList.toString() : null;
        if (fileList != null) {
            // An empty list leaves tv_file as the layout set it; with three files the label reads
            // 附件(3).
            if (fileList.length() > 0) {
                activity.tv_file.setVisibility(View.VISIBLE);
                activity.workFlowId = fileList.optJSONObject(0).optString("workFlowId");
                activity.tv_file.setText(String.format("附件(%s)", fileList.length()));
                activity.tv_file.setOnClickListener(new AttachmentClickListener(this));
            }
        }
    }

}
