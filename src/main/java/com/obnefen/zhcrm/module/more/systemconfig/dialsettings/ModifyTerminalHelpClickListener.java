/*
 * Opens the dial help page in WebViewBrowserActivity when ModifyTerminalActivity's help icon is
 * tapped, passing the help address as the "url" intent extra and using getSelf() as context.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;

// Click listener for help icon in ModifyTerminalActivity
class ModifyTerminalHelpClickListener implements View.OnClickListener {
	final ModifyTerminalActivity activity;

	ModifyTerminalHelpClickListener(ModifyTerminalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(activity.getSelf(), WebViewBrowserActivity.class);
		it.putExtra("url", ApiConfig.DIAL_HELP_URL);
		activity.startActivity(it);
	}
}
