/*
 * Shows a web page whose address arrives as the "url" intent extra, in a WebView with JavaScript,
 * zoom and DOM storage enabled. It wires up two browser clients that share this activity's
 * loadingDialog and its title fragment, then loads the page. Back presses walk the WebView history
 * first, and download links are handed to another app.
 */
package com.obnefen.zhcrm.module.features.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

public class WebViewBrowserActivity extends JYActivity {
	@InjectView(id = R.id.webview)
	private WebView webView;
    LoadingDialog loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v4_activity_webviewbrowser);

		// The fragment and url must be read before the clients are built, since both are passed
		// into BrowserChromeClient.
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		String url = getIntent().getStringExtra("url");
		
		WebSettings settings = webView.getSettings();
		
		//支持JavaScript
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		//支持页面缩放（双指放大缩小）
		settings.setSupportZoom(true);
		//页面默认的初始化放大
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		//使用宽视口
		settings.setUseWideViewPort(true);
		
		//不显示缩放按钮
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		} else {
			// setDisplayZoomControls does not exist below Honeycomb, so there the zoom buttons are
			// hidden through a controller attached to the WebView.
			ZoomButtonsController zbc = new ZoomButtonsController(webView); 
			zbc.getZoomControls().setVisibility(View.GONE); 
		}
		
		//打开DOM本地存储
		settings.setDomStorageEnabled(true);

		//本地文件页面不得读取其他文件或跨域访问
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		
		//下载文件监听
		webView.setDownloadListener(new FileDownloadListener());

        // Created before the clients are set and the page is loaded, because BrowserWebViewClient
        // shows and dismisses this dialog through the activity.
        loadingDialog = LoadingDialog.showLoadingDialog(null," 加载中");

        //网页浏览渲染监听与跳转
		BrowserChromeClient webChromeClient = new BrowserChromeClient(this, titleFragment, url);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		
		webView.loadUrl(url);

	}

	//点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Only a back key with history to return to is consumed. Any other key, or back on the
		// first page, goes to the default handling.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack(); // 返回前一个页面
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	//文件下载链接交给系统打开
	private class FileDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// With no explicit component, the system chooses an app that can view the download
			// URL.
			intent.setComponent(null);
			startActivity(intent);
		}
		
	}
}
