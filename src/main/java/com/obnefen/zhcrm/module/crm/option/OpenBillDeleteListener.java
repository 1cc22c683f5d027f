/*
 * Dialog button handler that sends the delete request for the open bill. The URL and parameters
 * come from the activity's builder. They are flattened into name-value pairs and posted
 * asynchronously, with OpenBillDeleteCallback handling the reply.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import com.obnefen.zhcrm.net.core.NetUtils;

import org.apache.http.message.BasicNameValuePair;

class OpenBillDeleteListener implements DialogInterface.OnClickListener {

    final OpenBillActivity activity;

    OpenBillDeleteListener(OpenBillActivity openbillactivity) {
        this.activity = openbillactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The builder's hint text is used as the request URL.
        String url = activity.builder.getHintText();
        HashMap params = activity.builder.getRequestParams();
        List arraylist = new ArrayList<>();
        if (params != null) {
            for (String s : (Set<String>) params.keySet()) {
                arraylist.add(new BasicNameValuePair(s, (String) params.get(s)));
            }
        }
        // Extra params are appended after the request params, so a key present in both is posted
        // twice.
        if (activity.builder.getExtraParams() != null) {
            for (String key : activity.builder.getExtraParams().keySet()) {
                arraylist.add(new BasicNameValuePair(key, activity.builder.getExtraParams().get(key)));
            }
        }
        NetUtils.postAsync(url, arraylist, new OpenBillDeleteCallback(this));
    }
}
