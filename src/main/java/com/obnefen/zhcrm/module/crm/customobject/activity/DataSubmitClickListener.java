/*
 * Confirm-dialog handler that builds the parameters for one detail record and posts them. The
 * public or normal submit URL is chosen from the activity's isPublic flag, and the reply goes to
 * DataSubmitCallback.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DataSubmitClickListener implements android.content.DialogInterface.OnClickListener {
	final CommentObjectDetailActivity.OperationItemClickListener menu;
	final String action;
	DataSubmitClickListener(CommentObjectDetailActivity.OperationItemClickListener menu, String action) {
		this.menu=menu;
		this.action=action;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String api;
		// Only the exact string "1" selects the public URL and adds isPublic as a parameter; any
		// other value, null included, uses SUBMIT_DATA_URL without it.
		if ("1".equals(menu.activity.isPublic)) {
			api = ApiConfig.SUBMIT_PUBLIC_DATA_URL;
			params.add(new BasicNameValuePair("isPublic", menu.activity.isPublic));
		} else {
			api = ApiConfig.SUBMIT_DATA_URL;
		}
		// An empty or null dataId leaves "dataIds" out of the request rather than sending an empty
		// value; objectId is always sent.
		if(!TextUtils.isEmpty(menu.activity.dataId)){
			params.add(new BasicNameValuePair("dataIds", menu.activity.dataId));
		}
		params.add(new BasicNameValuePair("objectId", menu.activity.objectId));
		
		// The request runs asynchronously, and the callback keeps this listener so it can later
		// check the action against the activity's operation names.
		NetUtils.postAsync(api, params, new DataSubmitCallback(this));
	}
}
