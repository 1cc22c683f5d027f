/*
 * Binds each pre-deposit table row: convert receives the item as a plain Object, casts it to
 * JSONObject and hands it to bindItem, which fills the customer name, balance, given money and
 * spent money labels.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class PreTableAdapter extends CommonAdapter {
	final PreTableActivity activity;

	PreTableAdapter(PreTableActivity paytableactivity,
			Context context, List list, int i) {
		super(context, list, i);
		activity = paytableactivity;
	}

	public void bindItem(ViewHolder vh, JSONObject data, int index) {
		vh.setText(R.id.tv_customer_name, data.optString("customerName"));
		vh.setText(R.id.tv_pre_money, data.optString("balance"));
		vh.setText(R.id.tv_pay_money, data.optString("giveMoney"));
		vh.setText(R.id.tv_spend_money, data.optString("spendMoney"));
	}

	@Override
	public void convert(ViewHolder viewholder, Object obj, int i) {
		// Items must be JSONObjects; any other type fails this cast.
		JSONObject data = (JSONObject) obj;
		bindItem(viewholder, data, i);
	}
}
