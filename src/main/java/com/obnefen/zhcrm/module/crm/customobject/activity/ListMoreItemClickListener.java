/*
 * Toggles the tapped item's checked state and redraws that row's right-hand drawable to match,
 * using the checked or the unchecked-disabled image.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.model.CheckItem;

/**
 * 列表多选项点击监听器
 * 
 */
class ListMoreItemClickListener implements AdapterView.OnItemClickListener {
	final ListMoreActivity activity;

	ListMoreItemClickListener(ListMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view itself must be a TextView, or this cast throws.
		TextView tv = (TextView) view;
		CheckItem item = activity.items.get(position);
		item.setChecked(!item.isChecked());
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, item.isChecked() ? activity.getResources().getDrawable(R.drawable.cb_checked) : activity.getResources().getDrawable(R.drawable.cb_unchecked_disable), null);
	}
}
