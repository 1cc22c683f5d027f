/*
 * Closes the entry screen. The soft keyboard is hidden first, using the window token of the
 * content layout, and then the activity finishes.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 关闭按钮点击监听
 *
 */
class InDynamicCloseClickListener implements View.OnClickListener {
	final InDynamicActivity activity;

	InDynamicCloseClickListener(InDynamicActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager ims = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		ims.hideSoftInputFromWindow(activity.ll_content.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		activity.finish();
	}
}
