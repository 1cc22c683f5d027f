/*
 * When the delete dialog is confirmed, builds a request from the layout builder's request
 * parameters followed by its extra parameters. It posts that request to the URL returned by the
 * builder's getHintText and hands the response to DeleteCallback.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.obnefen.zhcrm.net.core.NetUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final AddObjectActivity activity;

    DeleteConfirmListener(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String url = activity.layoutBuilder.getHintText( );

        final HashMap<String, String> hidden = activity.layoutBuilder.getRequestParams( );

        List<NameValuePair> params = new ArrayList<NameValuePair>( );

        // Either map may be null and is then skipped; a key present in both maps is sent twice,
        // with the request-parameter value first.
        if (hidden != null) {
            for (String key : hidden.keySet( )) {
                params.add(new BasicNameValuePair(key, hidden.get(key)));
            }
        }

        // HashMap iteration order is unspecified, so the parameters within each map are sent in no
        // fixed order.
        if (activity.layoutBuilder.getExtraParams( ) != null) {
            for (String key : activity.layoutBuilder.getExtraParams( ).keySet( )) {
                params.add(new BasicNameValuePair(key, activity.layoutBuilder.getExtraParams( ).get(key)));
            }
        }

        NetUtils.postAsync(url, params, new DeleteCallback(this));
    }
}
