/*
 * On click, opens a popup that lists the "新增…" entries from typeNames and sends picks to an
 * ObjectAddItemClickListener.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

class LinkObjectClickListener implements View.OnClickListener {
	final DetailLoadCallback parent;
	LinkObjectClickListener(
			DetailLoadCallback parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(View v) {
		PopupWindowBuilder builder = new PopupWindowBuilder(parent.activity.getSelf());
		// The listener receives the current linkObjectDatas array, in the same order as typeNames,
		// so a picked index matches a link object; the popup is kept in the activity's popupWindow
		// field.
		parent.activity.popupWindow = builder.getpopuWindowView(parent.activity.typeNames, v,
                parent.activity.new ObjectAddItemClickListener(parent.activity.objectDetail.optJSONArray("linkObjectDatas")));
	}
}
