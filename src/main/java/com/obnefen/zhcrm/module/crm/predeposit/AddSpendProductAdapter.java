/*
 * Renders each product line of a spending entry as a single text made of the product's name,
 * price, count, discount and total, separated by slashes.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class AddSpendProductAdapter extends CommonAdapter {

	final AddSpendActivity activity;

	AddSpendProductAdapter(AddSpendActivity activity, Context context, List<?> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
		this.activity = activity;
	}

	public void renderProduct(ViewHolder holder, JSONObject item, int position) {
		
		// Example: name A, price 10, count 2, discount 90 and total 18 render as "A / 10 / 2 / 90%
		// / 18". A missing key adds an empty field, and the discount still gets its percent sign.
		StringBuilder sb = new StringBuilder();
		sb.append(item.optString("name"));
		sb.append(" / ").append((item.optString("price")));
		sb.append(" / ").append((item.optString("count")));
		//拼接后的字符串为：产品名称 / 原价 / 数量  / 折扣  / 总额
		sb.append(" / ").append((item.optString("discount")+"%"));
		sb.append(" / ").append((item.optString("total")));
		holder.setText(R.id.tv_item_product, sb.toString());//设置产品信息
		
	}

	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		// Every list item must be a JSONObject, or this cast throws.
		renderProduct(viewHolder, (JSONObject) item, position);
	}

}
