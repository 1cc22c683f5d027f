/*
 * Renders each product line on the spending success screen as a slash-separated summary, with an
 * arrow icon on the right and the activity's dot drawable on the left.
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

class SpendSuccessProductAdapter extends CommonAdapter {

	final SpendSucessActivity activity;

	SpendSuccessProductAdapter(SpendSucessActivity activity, Context context, List<?> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
		this.activity = activity;
	}

	public void renderItem(ViewHolder holder, JSONObject item, int position) {
		// Example: name A, price 10, count 2, discount 90 and total 18 give "A / 10 / 2 / 90% /
		// 18". Missing keys leave empty fields, while the percent sign is always added.
		StringBuilder sb = new StringBuilder();
		sb.append(item.optString("name"));
		sb.append(" / ").append((item.optString("price")));
		sb.append(" / ").append((item.optString("count")));
		// 拼接后的字符串为：产品名称 / 原价 / 数量 / 折扣 / 总额
		sb.append(" / ").append((item.optString("discount")) + "%");
		sb.append(" / ").append((item.optString("total")));

		holder.setText(R.id.tv_item_product, sb.toString());

		ImageView iv_img = (ImageView) holder.findView(R.id.iv_img);
		iv_img.setImageResource(R.drawable.icon_select_item_right);
		TextView tv_item_product = (TextView) holder.findView(R.id.tv_item_product);
		// setCompoundDrawables draws only with bounds already set on the drawable, so dotDrawable
		// needs its bounds before rows render. The other three sides are cleared.
		tv_item_product.setCompoundDrawables(activity.dotDrawable, null, null, null);
	}

	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		renderItem(viewHolder, (JSONObject) item, position);
	}

}
