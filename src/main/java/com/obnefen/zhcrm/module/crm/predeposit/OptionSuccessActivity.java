/*
 * Shows the outcome of a recharge on one screen. onCreate parses the JSON passed in the "DATA"
 * intent extra and copies its customer name, title, amount, balance, time and memo into six text
 * views. A permission flag read from the stored "SPECIAL_OBJECT" preference decides whether the
 * title bar also gets a "记录" button, whose clicks go to OptionSuccessHistoryClickListener.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.os.Bundle;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionSuccessActivity extends JYActivity  {
	private TitleFragment_Login titleFragment;
	@InjectMultiViews(fields = { "tv_customer", "tv_num", "tv_pay_money","tv_balance","tv_time","tv_momo" }, ids = { R.id.tv_customer,
			R.id.tv_num, R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo }, index = 1)
	private TextView tv_customer;
	@InjectMultiViews(fields = { "tv_customer", "tv_num", "tv_pay_money","tv_balance","tv_time","tv_momo" }, ids = { R.id.tv_customer,
			R.id.tv_num, R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo }, index = 1)
	private TextView tv_num;
	@InjectMultiViews(fields = { "tv_customer", "tv_num", "tv_pay_money","tv_balance","tv_time","tv_momo" }, ids = { R.id.tv_customer,
			R.id.tv_num, R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo }, index = 1)
	private TextView tv_pay_money;
	@InjectMultiViews(fields = { "tv_customer", "tv_num", "tv_pay_money","tv_balance","tv_time","tv_momo" }, ids = { R.id.tv_customer,
			R.id.tv_num, R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo }, index = 1)
	private TextView tv_balance;
	@InjectMultiViews(fields = { "tv_customer", "tv_num", "tv_pay_money","tv_balance","tv_time","tv_momo" }, ids = { R.id.tv_customer,
			R.id.tv_num, R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo }, index = 1)
	private TextView tv_time;
	@InjectMultiViews(fields = { "tv_customer", "tv_num", "tv_pay_money","tv_balance","tv_time","tv_momo" }, ids = { R.id.tv_customer,
			R.id.tv_num, R.id.tv_pay_money,R.id.tv_balance,R.id.tv_time,R.id.tv_momo }, index = 1)
	private TextView tv_momo;//备注
	/**
	 * Set once in onCreate from the intent extra; it stays null when that extra cannot be parsed.
	 */
	JSONObject data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_success);
		// The cast assumes the fragment registered under this id is a TitleFragment_Login; any
		// other type would throw ClassCastException here.
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("充值");
		try {
			data = new JSONObject(this.getIntent().getStringExtra("DATA"));
			// Both parses share one try block, so if either the extra or the stored preference is
			// not valid JSON, the JSONException skips every line below and none of the six text
			// views is filled.
			JSONObject obj = new JSONObject(UserPreferences.getUserPreferences().getString("SPECIAL_OBJECT",""));
			// optInt gives 0 when "rechargeList" is absent or not numeric, so the history button
			// is added only when the value is exactly 1.
			if(obj.optInt("rechargeList")==1){
				titleFragment.setCommitButton("记录",new OptionSuccessHistoryClickListener(this));
			}

			tv_customer.setText(data.optString("customerName"));
			tv_num.setText(data.optString("title"));
			// A missing key leaves only the fixed prefix on screen, e.g. just "￥".
			tv_pay_money.setText("￥" + data.optString("giveMoney"));
			// The balance is wrapped in fixed text, e.g. a balance of "120.00" shows as "(当前预存款余额
			// ￥120.00)".
			tv_balance.setText("(当前预存款余额 ￥" + data.optString("balance") + ")");
			tv_time.setText(data.optString("addTime"));
			tv_momo.setText(data.optString("memo"));
		} catch (JSONException e) {
			// The failure is only printed; the screen stays open with the views as the layout
			// defines them.
			e.printStackTrace();
		}

	}

}
