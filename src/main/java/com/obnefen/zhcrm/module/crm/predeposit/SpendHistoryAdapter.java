/*
 * Binds each spend history row from its JSONObject: the amount prefixed with the ￥ sign, the add
 * time, the title and the name of the user who added it.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class SpendHistoryAdapter extends CommonAdapter {
	final SpendHistoryListActivity activity;

	SpendHistoryAdapter(
			SpendHistoryListActivity spendhistorylistactivity, Context context,
			List list, int i) {
		super(context, list, i);
		activity = spendhistorylistactivity;
	}

	public void bindItem(ViewHolder vh, JSONObject data, int index) {
		vh.setText(R.id.tv_money, "￥" + data.optString("spendMoney"));
		vh.setText(R.id.tv_pay_time, data.optString("addTime"));
		// The title field fills the number label.
		vh.setText(R.id.tv_num, data.optString("title"));
		vh.setText(R.id.tv_option_user, data.optString("addUserName"));

	}

	@Override
	public void convert(ViewHolder viewholder, Object obj, int i) {
		JSONObject data = (JSONObject) obj;
		bindItem(viewholder, data, i);
	}
}
