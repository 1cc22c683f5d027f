/*
 * Collects the checked items in list order and returns them under indexs with RESULT_OK. If
 * nothing is checked, an empty list is returned.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.model.CheckItem;

import java.util.ArrayList;

/**
 * 列表多选确认按钮监听
 * 
 */
class ListMoreConfirmClickListener implements View.OnClickListener {
	final ListMoreActivity activity;

	ListMoreConfirmClickListener(ListMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<CheckItem> mItems = new ArrayList<CheckItem>();
		for (int i = 0; i < activity.items.size(); i++) {
			CheckItem item = activity.items.get(i);
			if (item.isChecked()) {
				mItems.add(item);
			}
		}
		// 把选中项传值传回上一个页面
		Intent intent = new Intent();
		// The list travels as a Serializable extra, so each CheckItem in it must be serializable
		// for the intent to be delivered.
		intent.putExtra("indexs", mItems);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
