/*
 * Opens an ActionSheet titled "选择地址" when clicked, built from the detail activity's objectId and
 * dataId and listing its locationObjects.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.view.dialog.ActionSheet;

class AddressClickListener implements View.OnClickListener {
	final CommentObjectDetailActivity activity;
	AddressClickListener(
			CommentObjectDetailActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		ActionSheet.ActionSheetBuilder build = new ActionSheet.ActionSheetBuilder(activity.getSelf(),
				activity.objectId, activity.dataId);
		build.setTitle("选择地址");
		// The sheet reads the activity's locationObjects at click time, so it shows whatever list
		// the activity holds at that moment.
		build.setList(activity.locationObjects);
		build.build().show();
	}
}
