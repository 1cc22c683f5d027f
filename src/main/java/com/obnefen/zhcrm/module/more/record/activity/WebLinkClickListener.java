/*
 * Opens the fixed expense-info address in the app's WebViewBrowserActivity when the attached view
 * is clicked. The address is passed under the "url" extra.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;

/** 点击后在内置浏览器中打开网页. */
class WebLinkClickListener implements View.OnClickListener {

	final ExpenseDetailsActivity activity;

	WebLinkClickListener(ExpenseDetailsActivity expenseDetailsActivity) {
		activity = expenseDetailsActivity;
	}

	public void onClick(View view) {
		// 直接使用Intent打开网页.
		Intent intent = new Intent(activity, WebViewBrowserActivity.class);
		// The address is the same constant whichever view was clicked; the view argument is not
		// read.
		intent.putExtra("url", ApiConfig.EXPENSE_INFO_URL);
		activity.startActivity(intent);
	}

}
