/*
 * Handles the reply to an update on the detail record. It always shows the server's "msg". For a
 * backOpenSea action on object "5" it opens DataTemplateActivity with a fixed termsId and clears
 * the activities above it. For delete, backOpenSea or get on other objects it returns RESULT_OK
 * and closes.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class UpdateResultCallback extends NetListener {
	final CommentObjectDetailActivity activity;
	final String action;

	UpdateResultCallback(CommentObjectDetailActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	public void netSuccess(NetResponse response) {
		JSONObject obj = response.json;
		String msg = obj.optString("msg");
		CommonUtils.showToast(activity.getSelf(), msg);
		// This branch is checked first, so a backOpenSea action on object "5" never reaches the
		// result-and-finish branch below, and this activity does not call finish itself.
		if (activity.backOpenSeaOperation.equals(action) && "5".equals(activity.objectId)) {
			Intent intent = new Intent(activity.getSelf(), DataTemplateActivity.class);
			intent.putExtra("objectId", "5");
			intent.putExtra("termsId", "-4");
			intent.putExtra("ClassName", CRMPresenter.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a DataTemplateActivity is already in the task, the
			// activities above it, this one included, are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} else if (activity.deleteOperation.equals(action) || activity.backOpenSeaOperation.equals(action) || activity.getOperation.equals(action)) {
			Intent intent = new Intent();
			intent.putExtra("isPreviousUpdate", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
