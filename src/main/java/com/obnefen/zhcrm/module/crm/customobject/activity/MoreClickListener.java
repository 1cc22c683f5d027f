/*
 * On click, opens the detail popup that lists the activity's operationNames, anchored at iv_more,
 * and sends picks to a new OperationItemClickListener.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

class MoreClickListener implements View.OnClickListener {
	final DetailLoadCallback parent;
	MoreClickListener(
			DetailLoadCallback parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(View v) {
		PopupWindowBuilder builder = new PopupWindowBuilder(parent.activity.getSelf());
		// The popup gets getScreenHeight minus the display height as its offset.
		int fullScreenHeight = parent.activity.getScreenHeight();
		int screenHeight = parent.activity.getWindowManager().getDefaultDisplay().getHeight();
		// The created popup replaces whatever the activity's popupWindow field held before; each
		// click builds a new popup and a new item listener.
		parent.activity.popupWindow = builder.getObjectDetailPopupWindow(parent.activity.operationNames,
				fullScreenHeight-screenHeight, parent.activity.iv_more, parent.activity.new OperationItemClickListener());
	}
}
