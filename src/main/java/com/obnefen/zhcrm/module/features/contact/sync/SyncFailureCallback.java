/*
 * Client subclass whose error-message hook marks the shared result as failed with a generic
 * message.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import com.obnefen.zhcrm.net.http.BaseHttpClient;

class SyncFailureCallback extends BaseHttpClient {
	final ContactSyncTask outer;
	final ContactResponse result;

	SyncFailureCallback(ContactSyncTask outer, ContactResponse result) {
		this.outer = outer;
		this.result = result;
	}

	@Override
	public String buildErrorMessage(Throwable error, String content) {
		result.setSuccess(false);
		result.setMessage("请求失败");
		return null;
	}
}
