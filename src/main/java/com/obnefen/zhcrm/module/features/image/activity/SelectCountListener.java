/*
 * Keeps ChoicePhotoActivity's done button label in step with the selection count that
 * PhotoGridAdapter reports.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import com.obnefen.zhcrm.module.features.image.adapter.PhotoGridAdapter;

/** 选择图片的数量监听 */
class SelectCountListener implements PhotoGridAdapter.OnSelectChangedListener {
	final ChoicePhotoActivity activity;

	SelectCountListener(ChoicePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectChanged(int count) {
		// A count of 3 shows "完成(3)"; 0 or less shows the plain label, matching what initPhotoGrid
		// sets.
		if (count > 0) {
			activity.btn_commit.setText("完成(" + count + ")");
		} else {
			activity.btn_commit.setText("完成");
		}
	}
}
