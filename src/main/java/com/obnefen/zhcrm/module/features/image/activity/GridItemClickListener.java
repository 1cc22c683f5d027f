/*
 * Refreshes ChoicePhotoActivity's photo grid on every item tap, whatever the position, by telling
 * its adapter that the data changed.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.view.View;
import android.widget.AdapterView;

/** 列表项目点击 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ChoicePhotoActivity activity;

	GridItemClickListener(ChoicePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.adapter.notifyDataSetChanged();
	}
}
