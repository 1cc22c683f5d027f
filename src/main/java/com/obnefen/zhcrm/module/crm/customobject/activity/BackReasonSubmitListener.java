/*
 * Collects the selected reason, an optional memo and the record ids into form parameters for the
 * back-reason URL. It then passes them to the activity's submitOperation together with the
 * activity's action.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.obnefen.zhcrm.config.ApiConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class BackReasonSubmitListener implements View.OnClickListener {
    final BackPoolReseanActivity activity;

    BackReasonSubmitListener(BackPoolReseanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String reason = activity.tv_select_reason.getText( ).toString( );

        List<NameValuePair> params = new ArrayList<NameValuePair>( );
        String url = ApiConfig.backReasonUrl;

        // dataIds is added only when an id is present, while isPublic is always sent as 1.
        if ((!TextUtils.isEmpty(activity.dataId))) {
            params.add(new BasicNameValuePair("dataIds", activity.dataId));

        }
        params.add(new BasicNameValuePair("isPublic", "1"));
        // A non-empty memo is appended in parentheses, so reason A with memo B is sent as A(B).
        if (!TextUtils.isEmpty(activity.et_memo.getText( ).toString( ))) {
            reason = reason + "(" + activity.et_memo.getText( ).toString( ) + ")";
        }
        params.add(new BasicNameValuePair("backReason", reason));

        // Object id 4 sends type 0; every other id, null included, sends type 1.
        if ("4".equals(activity.objectId)) {
            params.add(new BasicNameValuePair("type", "0"));
        } else {
            params.add(new BasicNameValuePair("type", "1"));
        }
        activity.submitOperation(url, params, activity.action);
    }
}
