/*
 * Shows one product's description. onCreate reads the product id and eprId from the intent and,
 * only when both are present, sends them with the session id to the product detail endpoint.
 * ProductDetailCallback handles the response.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.bean.Product;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 产品详细信息
public class ProductDetailActivity extends JYActivity {

	@InjectMultiViews(fields = { "tv_url", "tv_content" }, ids = { R.id.tv_url, R.id.tv_content }, index = 1)
	TextView tv_content;

	@InjectMultiViews(fields = { "tv_url", "tv_content" }, ids = { R.id.tv_url, R.id.tv_content }, index = 1)
	TextView tv_url;

	Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_productdetail);

		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFragment.setTitle("产品简介");

		String sessionId = UserSession.getSessionId();
		int Id = getIntent().getIntExtra("Id", 0);
		int eprId = getIntent().getIntExtra("eprId", 0);
		// getIntExtra returns 0 for a missing extra, so a launch without either id makes no
		// request and shows only the title.
		if (eprId != 0 && Id != 0) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("sessionId", sessionId));
			nvps.add(new BasicNameValuePair("Id", Id + ""));
			nvps.add(new BasicNameValuePair("eprId", eprId + ""));
			HttpRequester.request(ApiUrls.PRODUCT_DETAIL, nvps, new ProductDetailCallback(this));
		}
	}
}
