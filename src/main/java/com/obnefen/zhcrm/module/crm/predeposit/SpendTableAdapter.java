/*
 * Renders one row per spending record in SpendTableActivity, copying the customer, amount, time,
 * title, operator and memo fields from the record's JSON.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class SpendTableAdapter extends CommonAdapter {

	final SpendTableActivity activity;

	SpendTableAdapter(SpendTableActivity activity, Context context, List<?> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
		this.activity = activity;
	}

	public void renderRecord(ViewHolder holder, JSONObject item, int position) {
		holder.setText(R.id.tv_customer, item.optString("customerName"));
		// The amount gets the 元 unit suffix, which still appears when spendMoney is missing.
		holder.setText(R.id.tv_pay_money, item.optString("spendMoney")+"元");
		holder.setText(R.id.tv_pay_time, item.optString("addTime"));// 添加时间
		holder.setText(R.id.tv_num, item.optString("title"));
		holder.setText(R.id.tv_option_user, item.optString("addUserName"));// 操作人
		holder.setText(R.id.tv_memo, item.optString("memo"));// 备注
	}

	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		renderRecord(viewHolder, (JSONObject) item, position);
	}

}
