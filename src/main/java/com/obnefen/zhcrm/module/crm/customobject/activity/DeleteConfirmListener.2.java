package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.obnefen.zhcrm.net.core.NetUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the delete with the URL and params from the form config. A null map sends no params.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final AddActivity activity;

    DeleteConfirmListener(AddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 进行删除
        String url = activity.formConfig.getDeleteUrl();
        HashMap<String, String> paramsMap = activity.formConfig.getDeleteParams();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                params.add(new BasicNameValuePair(
                        key, paramsMap.get(key)));
            }
        }
        NetUtils.postAsync(url, params, new DeleteResultCallback(this));
    }
}
