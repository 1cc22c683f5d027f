/*
 * Shows one product line read-only: onCreate parses the "PRODUCT_DETAIL" intent extra and copies
 * its name, price, count, discount and total into text views. The product id is stored on the name
 * view rather than shown.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends JYActivity {
	private TitleFragment_Login titleFragment;
	@InjectMultiViews( fields = {"tv_product","et_count","et_price","et_percent","et_money"},
			ids = {R.id.tv_product,R.id.et_count,R.id.et_price,R.id.et_percent,R.id.et_money},index=1)
	private TextView tv_product;
	@InjectMultiViews( fields = {"tv_product","et_count","et_price","et_percent","et_money"},
			ids = {R.id.tv_product,R.id.et_count,R.id.et_price,R.id.et_percent,R.id.et_money},index=1)
	private TextView et_count;
	@InjectMultiViews( fields = {"tv_product","et_count","et_price","et_percent","et_money"},
			ids = {R.id.tv_product,R.id.et_count,R.id.et_price,R.id.et_percent,R.id.et_money},index=1)
	private TextView et_price;
	@InjectMultiViews( fields = {"tv_product","et_count","et_price","et_percent","et_money"},
			ids = {R.id.tv_product,R.id.et_count,R.id.et_price,R.id.et_percent,R.id.et_money},index=1)
	private TextView et_percent;
	@InjectMultiViews( fields = {"tv_product","et_count","et_price","et_percent","et_money"},
			ids = {R.id.tv_product,R.id.et_count,R.id.et_price,R.id.et_percent,R.id.et_money},index=1)
	private TextView et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("产品详情");
		String str = getIntent().getStringExtra("PRODUCT_DETAIL");

		try {
			// TextUtils.isEmpty covers both a missing extra (null) and an empty one, so in either
			// case the views keep their layout text.
			if (!TextUtils.isEmpty(str)){
				JSONObject data = new JSONObject(str);
				tv_product.setText(data.optString("name"));
				// The id is kept as the view's tag, so the product id stays attached to the name
				// view without being displayed.
				tv_product.setTag(data.optString("id"));
				// Values are copied as plain strings with no formatting, and a missing key leaves
				// its view blank.
				et_price.setText(data.optString("price"));
				et_count.setText(data.optString("count"));
				et_percent.setText(data.optString("discount"));
				et_money.setText(data.optString("total"));

			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, because optString does not; so on
			// failure none of the views has been changed.
			e.printStackTrace();
		}
	}


}
