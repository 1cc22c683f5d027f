/*
 * Passes WebView page events to the browser screen: each received title goes to the title
 * fragment, and loading progress triggers a script injection for one host.
 */
package com.obnefen.zhcrm.module.features.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class BrowserChromeClient extends WebChromeClient {
	final WebViewBrowserActivity activity;
	final TitleFragment_Login login;
	final String url;

	BrowserChromeClient(WebViewBrowserActivity activity,
			TitleFragment_Login titleFragment, String url) {
		super();
		this.activity = activity;
		this.login = titleFragment;
		this.url = url;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		//天眼查页面注入setTop脚本
		if (newProgress > 25 && url.contains("www.tianyancha.com")) {
			// Runs on every progress callback above 25, so one load may inject the script several
			// times. The host check uses the url given at construction, not the page currently
			// shown.
			view.loadUrl("javascript:function setTop(){" + UserPreferences.getInquiry() + ";}setTop();");
		}
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		//设置网页标题
		login.setTitle(title);
	}

}
