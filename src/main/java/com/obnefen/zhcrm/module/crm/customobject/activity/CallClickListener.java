/*
 * Shows a PhoneDialog titled "拨打电话" that lists the detail activity's phoneObjects; for two object
 * types it first passes the parsed dataId to the builder.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.view.dialog.PhoneDialog;

class CallClickListener implements View.OnClickListener {
	final CommentObjectDetailActivity activity;
	CallClickListener(
			CommentObjectDetailActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		PhoneDialog.PhoneDialogBuilder builder = new PhoneDialog.PhoneDialogBuilder(activity.getSelf());
		try {
			// With objectId "4" the dataId goes to setMode, and with "5" it goes to setSource; any
			// other objectId, or an empty dataId, sets neither.
			if("4".equals(activity.objectId)&&!TextUtils.isEmpty(activity.dataId)){
				builder.setMode(Integer.parseInt(activity.dataId));
			}else if("5".equals(activity.objectId)&&!TextUtils.isEmpty(activity.dataId)){
				builder.setSource(Integer.parseInt(activity.dataId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setTitle("拨打电话");
		builder.setList(activity.phoneObjects);
		builder.build().show();
	}
}
