/*
 * Renders pay or spending rows from FilterCondition items, choosing the row icon from the
 * activity's current list type.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.FilterCondition;

import java.util.List;

class PayAndSpendAdapter extends CommonAdapter {

	final PayAndSpendActivity activity;

	PayAndSpendAdapter(PayAndSpendActivity activity, Context context, List<?> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
		this.activity = activity;
	}

	public void renderPayRecord(ViewHolder holder, FilterCondition item, int position) {
		// 填充控件
		holder.setText(R.id.tv_company_name, item.getKeyword());
		holder.setText(R.id.tv_user, item.getStartDate());
		holder.setText(R.id.tv_date, item.getEndDate());
		ImageView iv = (ImageView) holder.findView(R.id.iv_type);
		// currentType is read at render time, so after the type changes the list must be redrawn
		// for icons to match. Type 1 gets the pay icon, and every other value gets the spend icon.
		if (activity.currentType == 1) {
			iv.setImageResource(R.drawable.icon_pay);
		} else {
			iv.setImageResource(R.drawable.icon_spend);
		}
	}

	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		renderPayRecord(viewHolder, (FilterCondition) item, position);
	}

}
