/*
 * Lists products for the user to pick from. onCreate sets the title with a refresh action,
 * attaches ProductListAdapter and an item listener to the list view, and starts ProductLoadThread.
 * loadProducts sends the session id and paging values to the product list endpoint, and
 * ProductListCallback receives the response.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.os.Handler;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.view.JYListView;
import com.garsalia.ytx.bean.Product;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 产品
public class ProductActivity extends JYActivity {

	@InjectView(id = R.id.lv_showProduct)
	private JYListView lv_showProduct;

	ArrayList<Product> products = new ArrayList<Product>();
	
	/**
	 * Both values are sent as strings, so each request asks for page 1 of up to 100 products;
	 * nothing in this class changes either value.
	 */
	private String pageSize = "100"; //每页显示数量
	private int pageNum = 1; //第一页
	
	ProductListAdapter adapter;

	Handler handler = new ProductHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_product);
		
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFragment.setTitle("请选择产品");

		titleFragment.setRightText("刷新");
		titleFragment.setRightClickListener(new RefreshListener(this));

		lv_showProduct.setAdapter(adapter = new ProductListAdapter(this));
		lv_showProduct.setOnItemClickListener(new ProductItemClickListener(this));
		
		// 加载列表
		new ProductLoadThread(this).start();;
	}

	/**
	 * Only builds and sends the request; the list and adapter are not touched here, because the
	 * results arrive in ProductListCallback.
	 */
	public final void loadProducts(){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String sessionId = UserSession.getSessionId();
		nvps.add(new BasicNameValuePair("sessionId", sessionId));
		nvps.add(new BasicNameValuePair("pageSize", pageSize + ""));
		nvps.add(new BasicNameValuePair("pageNum", pageNum + ""));
		 HttpRequester.request(ApiUrls.PRODUCT_LIST ,nvps, new ProductListCallback(this));
	}
}
