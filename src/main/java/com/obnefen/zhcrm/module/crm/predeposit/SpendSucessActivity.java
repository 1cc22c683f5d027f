/*
 * Shows one finished spend record passed in as a JSON string under DATA: the customer, title,
 * amount, current balance and time go to the labels, and the record's spendJson array becomes the
 * product list. The history title button only appears when the SPECIAL_OBJECT permissions stored
 * in user preferences have spendingList equal to 1. Any JSON parse failure is only printed, and
 * the steps after it are skipped.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费
 */
public class SpendSucessActivity extends JYActivity{
	/**
	 * The six field names are matched in order to the six ids, with index 1 given to the injection
	 * annotation.
	 */
	@InjectMultiViews(fields={"tv_customer","tv_num","tv_pay_money","tv_balance","tv_time","tv_momo"}
		,ids={R.id.tv_customer,R.id.tv_num,R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo}
		,index = 1)
	private TextView tv_customer,tv_num,tv_pay_money,tv_balance,tv_time,tv_momo;
	@InjectView(id = R.id.lv_product)
	private RecordListview lv_product;
	private CommonAdapter<JSONObject> adapter;
	private TitleFragment_Login titleFragment;
	JSONObject detailJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_spend_success_layout);
		titleFragment = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("消费");
		try {
			// The whole screen is built from this one extra; nothing is requested from the network
			// here.
			detailJson = new JSONObject(getIntent().getStringExtra("DATA"));
			//获取权限
			JSONObject navigationJSON = new JSONObject(UserPreferences.getUserPreferences().getString("SPECIAL_OBJECT", ""));
			if (navigationJSON.optInt("spendingList")==1) {
				// 设置标题操作按钮
				titleFragment.setCommitButton("记录", new SpendSuccessHistoryClickListener(SpendSucessActivity.this));
			}
			// The dot drawable is created once, before the adapter, with its bounds set to its
			// minimum width and height so that it has a size when drawn.
			if(dotDrawable == null){
				dotDrawable = this.getResources().getDrawable(R.drawable.icon_dot_product);
				dotDrawable.setBounds(0, 0, dotDrawable.getMinimumWidth(), dotDrawable.getMinimumHeight());
			}
			tv_customer.setText(detailJson.optString("customerName"));
			tv_num.setText(detailJson.optString("title"));
			tv_pay_money.setText("￥"+detailJson.optString("spendMoney"));
			tv_balance.setText("(当前预存款余额 ￥"+detailJson.optString("balance")+")");
			tv_time.setText(detailJson.optString("addTime"));
			
			// spendJson holds the products as a JSON array inside a string, so it is parsed a
			// second time; a string holding two objects adds two rows.
			String productJson = detailJson.optString("spendJson");
			JSONArray productArray = new JSONArray(productJson);
			for (int i = 0; i < productArray.length(); i++) {
				productList.add(productArray.optJSONObject(i));
			}
			adapter = new SpendSuccessProductAdapter(SpendSucessActivity.this, SpendSucessActivity.this, productList, R.layout.item_spend_product_layout);
			lv_product.setDividerHeight(0);
			lv_product.setAdapter(adapter);
			// Called after setAdapter, so the adapter's rows are present.
			HomeUtils.setListViewHeightByChildren(lv_product);
			lv_product.setOnItemClickListener(new SpendSuccessItemClickListener(SpendSucessActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Field initializers run before onCreate, so this list already exists there even though it is
	 * declared below the method.
	 */
	private ArrayList<JSONObject> productList = new ArrayList<JSONObject>();
	/**
	 * Null until onCreate loads it.
	 */
	Drawable dotDrawable;
}
