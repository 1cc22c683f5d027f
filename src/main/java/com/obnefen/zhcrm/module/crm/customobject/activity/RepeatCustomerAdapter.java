/*
 * Binds duplicate-customer records to rows, showing the record name, the user name and a formatted
 * add-time line.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class RepeatCustomerAdapter extends CommonAdapter {
	final CustomerRepeatActivity activity;

	RepeatCustomerAdapter(CustomerRepeatActivity activity, Context context, List list, int layoutId) {
		super(context, list, layoutId);
		this.activity=activity;
	}

	public void bindRecord(ViewHolder vh, JSONObject item, int offset) {
		vh.setText(R.id.tv_company_name, item.optString("dataName"));
		vh.setText(R.id.tv_name, item.optString("userName"));
		String addTime = item.optString("addTime");
		// Only the first 11 characters of addTime go into the repeat_add_time_text format; for a
		// 19-character value, characters 0 to 10 are kept. A shorter value leaves tv_time as it
		// was.
		if (addTime.length() >= 11) {
			vh.setText(R.id.tv_time,String.format(activity.getResources().getString(R.string.repeat_add_time_text), addTime.substring(0, 11)));
		}
	}

	@Override
	public void convert(ViewHolder holder, Object item, int positon) {
		// Every list item must be a JSONObject, because the cast here throws otherwise.
		bindRecord(holder, (JSONObject) item, positon);
	}
}
