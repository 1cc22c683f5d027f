/*
 * Runs when the delete confirmation is accepted. It builds form parameters from the detail
 * activity reached through the popup menu handler and posts them asynchronously. The reply goes to
 * DeleteResponseCallback, which compares originalId with the activity's deleteLabel.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DealDetailActivity.MoreMenuItemClickListener popupHandler;
    final String originalId;

    ConfirmDeleteListener(DealDetailActivity.MoreMenuItemClickListener popupHandler, String originalId) {
        this.popupHandler = popupHandler;
        this.originalId = originalId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String _url;
        List<org.apache.http.NameValuePair> postparams;
        postparams = new ArrayList<org.apache.http.NameValuePair>();
        // Only an isPublic of exactly "1" picks the public delete endpoint and also sends the
        // flag. Any other value, null included, uses the ordinary endpoint.
        if ("1".equals(popupHandler.activity.isPublic)) {
            _url = ApiConfig.URL_DELETE_PUBLIC_DATA;
            postparams.add(new BasicNameValuePair("isPublic", popupHandler.activity.isPublic));
        } else {
            _url = ApiConfig.URL_DELETE_DATA;
        }
        // dataIds is left out when dataId is null or empty, while objectId is added in every case.
        if (!TextUtils.isEmpty(popupHandler.activity.dataId)) {
            postparams.add(new BasicNameValuePair("dataIds", popupHandler.activity.dataId));
        }
        postparams.add(new BasicNameValuePair("objectId", popupHandler.activity.objectId));
        // The post is asynchronous, so this method returns before the server answers and the
        // dialog closes independently of the result.
        NetUtils.postAsync(_url, postparams, new DeleteResponseCallback(this));
    }

}
