/*
 * Loads the linkage definition. On success the JSON goes to the activity's handleData and its text
 * is kept as viewStr, which the cancel and confirm listeners return. On failure the message is
 * shown.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class LinkageLoadCallback extends NetListener {
	final LinkageActivity activity;

	LinkageLoadCallback(LinkageActivity activity){
		this.activity = activity;
	}

	@Override
	public void netException(Throwable throwable, String msg) {
		CommonUtils.showInfoMsg((CharSequence) msg);
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			AppLog.e("LinkageActivity", response.json.toString());
			activity.handleData(response.json);
			// viewStr is set only after handleData returns, so if handleData throws, viewStr keeps
			// its previous value.
			activity.viewStr = response.json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
