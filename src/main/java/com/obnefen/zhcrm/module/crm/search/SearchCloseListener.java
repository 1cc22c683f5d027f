/*
 * Close button for SearchActivity: it hides the soft keyboard through the keywords field's window
 * token before finishing. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchCloseListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchCloseListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.edt_keywords
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		activity.finish();
	}
}
