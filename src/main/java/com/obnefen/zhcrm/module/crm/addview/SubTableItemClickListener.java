/*
 * List click listener for a sub-table that opens the clicked data row in the add form; it ignores
 * position 0, the header row, and every click while itemClickEnabled is false.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;
import android.widget.AdapterView;

/**
 * 子表字段除添加按钮外的项点击事件
 */
class SubTableItemClickListener implements AdapterView.OnItemClickListener {
	final SubTableField owner;

	SubTableItemClickListener(SubTableField owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != 0 && owner.itemClickEnabled) {
			TableRowData data = (TableRowData) parent.getItemAtPosition(position);
			owner.openAddForm(data, position);
		}
	}
}
