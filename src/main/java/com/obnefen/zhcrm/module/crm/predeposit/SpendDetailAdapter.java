/*
 * Binds each spend detail row as one line, name / price / count / discount% / total, taken from
 * the row's JSONObject. It also sets the row's arrow image and puts the activity's dot drawable at
 * the left of the line.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class SpendDetailAdapter extends CommonAdapter {
	final SpendDetailActivity activity;

	SpendDetailAdapter(SpendDetailActivity spenddetailactivity,
			Context context, List list, int i) {
		super(context, list, i);
		activity = spenddetailactivity;
	}

	public void bindItem(ViewHolder vh, JSONObject data, int index) {
		// For example, name A, price 10, count 2, discount 90 and total 18 give "A / 10 / 2 / 90%
		// / 18".
		StringBuilder sb = new StringBuilder();
		sb.append(data.optString("name")).append(" / ")
				.append(data.optString("price")).append(" / ")
				.append(data.optString("count")).append(" / ")
				.append(data.optString("discount")).append("%").append(" / ")
				.append(data.optString("total"));
		// The dot comes from activity.dotDrawable and is drawn at whatever bounds it already has.
		vh.setText(R.id.tv_item_product, sb.toString());
		((ImageView)vh.findView(R.id.iv_img)).setImageResource(R.drawable.icon_select_item_right);
		((TextView) vh.findView(R.id.tv_item_product)).setCompoundDrawables(activity.dotDrawable, null, null, null);
	}

	@Override
	public void convert(ViewHolder viewholder, Object obj, int i) {
		JSONObject data = (JSONObject) obj;
		bindItem(viewholder, data, i);
	}
}
