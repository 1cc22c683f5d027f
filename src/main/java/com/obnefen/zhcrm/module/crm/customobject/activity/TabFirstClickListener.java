package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Switches the detail activity to its first tab through selectTab(0) on click.
 */
class TabFirstClickListener implements View.OnClickListener {
	final CommentObjectDetailActivity activity;
	TabFirstClickListener(
			CommentObjectDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(0);
	}
}
