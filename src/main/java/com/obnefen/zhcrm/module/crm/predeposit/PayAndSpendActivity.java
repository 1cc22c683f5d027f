/*
 * Lets a user view recent recharge or spending records and search for customers. setupViews reads
 * two permission flags from the stored "SPECIAL_OBJECT" preference to choose between a fixed title
 * and a tab strip and to set the starting currentType, then attaches the shared records list to
 * PayAndSpendAdapter along with the item, text-change and click listeners. onCreate then calls
 * loadPayInfo, and its reply goes to PayAndSpendInfoCallback. showRechargeRecords and
 * showSpendingRecords rebuild records from the "rechargeData" or "spendingData" array in data. The
 * tab buttons and the search button all lead to onClick, which either redraws the list or sends a
 * search to CustomerSearchCallback.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FilterCondition;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAndSpendActivity extends JYActivity implements View.OnClickListener{
	@InjectMultiViews(fields = { "iv_back", "ib_search" }, ids = { R.id.iv_back, R.id.ib_search }, index = 1)
	private ImageButton ib_search;
	@InjectMultiViews(fields = { "iv_back", "ib_search" }, ids = { R.id.iv_back, R.id.ib_search }, index = 1)
	private ImageButton iv_back;//返回
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	@InjectView(id = R.id.lin_tab)
	private LinearLayout lin_tab;
	@InjectMultiViews(fields = { "btn_pay", "btn_spend" }, ids = { R.id.btn_pay, R.id.btn_spend }, index = 2)
	private Button btn_pay;
	@InjectMultiViews(fields = { "btn_pay", "btn_spend" }, ids = { R.id.btn_pay, R.id.btn_spend }, index = 2)
	private Button btn_spend;
	@InjectView(id = R.id.et_input)
	EditText et_input;
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	@InjectView(id = R.id.tv_content)
	TextView tv_content;
	/**
	 * One list instance is shared with the adapter; the show methods clear and refill it in place
	 * instead of replacing it.
	 */
	ArrayList<FilterCondition> records;
	CommonAdapter<FilterCondition> adapter;
	/**
	 * Starts as an empty object, so a show method called before anything replaces it finds no
	 * array and shows a count of 0.
	 */
	JSONObject data = new JSONObject();
	/**
	 * Stays at -1 when the user has neither permission, because that branch of setupViews sets no
	 * type.
	 */
	int currentType = -1;//1:充值 2:消费
	boolean dataLoaded = false;
	int totalPages = 0;

	/**
	 * Only starts the request for the recent records; the views are already bound before it runs.
	 */
	public void loadPayInfo()
	{
		NetUtils.postAsync(ApiConfig.PAY_INFO_URL, new ArrayList<NameValuePair>(), new PayAndSpendInfoCallback(PayAndSpendActivity.this));
	}

	private void setupViews(){
		try {
			CommonUtils.bindClearButton(this, et_input);
			// If the preference cannot be parsed, the JSONException skips the whole permission
			// branch, leaving currentType at -1 and every view as inflated; the adapter setup
			// below still runs because it lies outside the try.
			JSONObject obj = new JSONObject(UserPreferences.getUserPreferences().getString("SPECIAL_OBJECT",""));
			// optInt yields 0 for a missing flag, so an absent key counts as no permission.
			int rechargeAdd = obj.optInt("rechargeAdd");//充值
			int spendingAdd = obj.optInt("spendingAdd");//消费
			//1为有权限
			if(rechargeAdd==1&&spendingAdd==1){//两个都有权限，显示tab选择
				tv_title.setVisibility(View.GONE);
				lin_tab.setVisibility(View.VISIBLE);
				currentType = 1;
			}else if(rechargeAdd==1){//只有充值权限，显示充值字样
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText("充值");
				lin_tab.setVisibility(View.GONE);
				currentType = 1;
			}else if(spendingAdd==1){//只有消费权限，显示消费字样
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText("消费");
				lin_tab.setVisibility(View.GONE);
				currentType = 2;
			}else{//都没有，则提示，并隐藏所有控件
				// This branch only hides views; onCreate still sends the loadPayInfo request
				// afterwards.
				CommonUtils.showInfoMsg((CharSequence) "无预存款权限,请联系管理员");
				tv_title.setText("预存款");
				lin_tab.setVisibility(View.GONE);
				tv_title.setVisibility(View.VISIBLE);
				lv_record.setVisibility(View.GONE);
				et_input.setVisibility(View.GONE);
				ib_search.setVisibility(View.GONE);
				tv_content.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The list must exist before loadPayInfo in onCreate, since its callback fills
		// records through the show methods.
		records = new ArrayList<FilterCondition>();
		adapter = new PayAndSpendAdapter(this, PayAndSpendActivity.this, records, R.layout.item_pay_or_spend_layout);
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(new PayAndSpendItemClickListener(this));
		lv_record.setDivider(null);
		lv_record.setDividerHeight(0);
		et_input.addTextChangedListener(new PayAndSpendSearchWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_and_spend);
		setupViews();
		// The pay tab starts selected. The tab strip is visible only when both permissions are
		// present, and that case sets currentType to 1, so the selection matches the type there.
		btn_pay.setSelected(true);
		btn_spend.setSelected(false);
		btn_pay.setOnClickListener(this);
		btn_spend.setOnClickListener(this);
		ib_search.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		loadPayInfo();
	}

	/**
	 * 显示充值记录
	 */
	public void showRechargeRecords() {
		// A missing "rechargeData" array still clears the list, so the header then reads
		// "最近充值(0)".
		JSONArray rechargeData = data.optJSONArray("rechargeData");
		records.clear();
		if (rechargeData != null){
			for (int i = 0; i < rechargeData.length(); i++) {
				JSONObject item = rechargeData.optJSONObject(i);
				FilterCondition kl = new FilterCondition();
				kl.setRegion(item.optString("customerId"));//客户id
				kl.setKeyword(item.optString("customerName"));//客户名
				kl.setEndDate(item.optString("addTime"));//充值时间
				kl.setStartDate(item.optString("ownerName"));//负责人
				kl.setSortType(1);
				records.add(kl);
			}
		}
		// The count is the number of records just built, e.g. three array entries give "最近充值(3)".
		tv_content.setText("最近充值(" + records.size() + ")");
		adapter.refreshList(records);
	}

	public void showSpendingRecords() {
		// Unlike showRechargeRecords, a null data makes this method do nothing at all, leaving the
		// previous list and header on screen.
		if (data != null){
			JSONArray spendingData = data.optJSONArray("spendingData");
			records.clear();
			if (spendingData != null){
				for (int i = 0; i < spendingData.length(); i++) {
					JSONObject item = spendingData.optJSONObject(i);
					FilterCondition kl = new FilterCondition();
					kl.setRegion(item.optString("customerId"));//客户id
					kl.setKeyword(item.optString("customerName"));//客户名
					kl.setEndDate(item.optString("addTime"));//消费时间
					kl.setStartDate(item.optString("ownerName"));//负责人
					kl.setStatus(item.optString(""));
					kl.setSortType(1);
					records.add(kl);
				}
			}
			tv_content.setText("最近消费(" + records.size() + ")");
			adapter.refreshList(records);
		}
	}

	/**
	 * 搜索记录
	 */
	public void searchRecords(){
		String url = ApiConfig.SEARCH_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The search term is trimmed before it is sent as "querys".
		params.add(new BasicNameValuePair("querys", et_input.getText().toString().trim()));
		NetUtils.postAsync(url, params, new CustomerSearchCallback(PayAndSpendActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:
				btn_pay.setSelected(true);
				btn_spend.setSelected(false);
				currentType = 1;
				//正在搜索并且搜索数据已加载时，只刷新列表
				if (!TextUtils.isEmpty(et_input.getText().toString())&&dataLoaded) {
					adapter.notifyDataSetChanged();
				}else{
					showRechargeRecords();
				}
			break;
		    case R.id.btn_spend:
			   btn_pay.setSelected(false);
			   btn_spend.setSelected(true);
			   currentType = 2;
			   //正在搜索并且搜索数据已加载时，只刷新列表
			   if (!TextUtils.isEmpty(et_input.getText().toString())&&dataLoaded) {
				   adapter.notifyDataSetChanged();
			   }else{
				   showSpendingRecords();
			   }
			break;
			case R.id.ib_search:
				// The text is trimmed first, so input of only spaces shows the toast instead of
				// sending a request.
				if (!TextUtils.isEmpty(et_input.getText().toString().trim())){
					searchRecords();
				}else{
					CommonUtils.showToastShort(this, "请输入搜索内容");
				}
			    break;
			case R.id.iv_back:
				finish();
				// The transition is set right after finish so that these two animations are used
				// when the screen closes.
				overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
			   break;
		}
	}




}
