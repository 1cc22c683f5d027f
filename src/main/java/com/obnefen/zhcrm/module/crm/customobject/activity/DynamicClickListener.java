/*
 * On click, opens InDynamicActivity for the current record, passing the activity's dataId and
 * objectId.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

class DynamicClickListener implements View.OnClickListener {
	final CommentObjectDetailActivity activity;
	DynamicClickListener(
			CommentObjectDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getSelf(), InDynamicActivity.class);
		intent.putExtra("dataId", activity.dataId);
		intent.putExtra("objectId", activity.objectId);
		// Started for a result, which returns to the detail activity's onActivityResult with
		// request code 900.
		activity.startActivityForResult(intent, 900);
	}
}
