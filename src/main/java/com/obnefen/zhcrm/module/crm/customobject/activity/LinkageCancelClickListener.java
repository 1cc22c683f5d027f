/*
 * On cancel, returns RESULT_OK with the caller's INDEX, or -1 if none was given, and the
 * activity's viewStr, but no dataJson, then closes.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 添加,修改联动取消按钮监听器
 * 
 */
class LinkageCancelClickListener implements View.OnClickListener {
	final LinkageActivity activity;

	LinkageCancelClickListener(LinkageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("INDEX", activity.getIntent().getIntExtra("INDEX", -1));
		intent.putExtra("VIEW_STR", activity.viewStr);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();

	}
}
