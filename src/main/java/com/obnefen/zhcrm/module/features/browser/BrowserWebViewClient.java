/*
 * Handles navigation for the browser screen. The activity's shared loadingDialog is shown when a
 * page starts and dismissed when it finishes. tel: links open a call dialog instead of loading.
 * Finished pages of one host get the same setTop script as the chrome client.
 */
package com.obnefen.zhcrm.module.features.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class BrowserWebViewClient extends WebViewClient {
	final WebViewBrowserActivity activity;

	BrowserWebViewClient(WebViewBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
        //天眼查页面注入setTop脚本
        if (url.contains("www.tianyancha.com")) {
            view.loadUrl("javascript:function setTop(){" + UserPreferences.getInquiry() + ";}setTop();");
        }
		
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
    		activity.loadingDialog.dismiss();
    	}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

        try {
            // A failure here, including a null dialog, is only printed, so page loading goes on.
            activity.loadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean loading = false;
		if (url.startsWith("tel:")) {
			// Takes everything after the first colon, so tel:12345 gives 12345. Returning true
			// then stops the WebView from loading the link itself.
			String phone = url.substring(url.indexOf(":") + 1);
			CommonUtils.showCallDialog(activity.getSelf(), phone);
			loading = true;
		} else {
			loading = super.shouldOverrideUrlLoading(view, url);
		}
		return loading;
	}
}
