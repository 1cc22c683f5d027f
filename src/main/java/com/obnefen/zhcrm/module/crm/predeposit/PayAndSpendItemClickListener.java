/*
 * Opens the matching entry form for a tapped customer: AddPayActivity in the recharge list,
 * AddSpendActivity in the spending list.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.FilterCondition;

class PayAndSpendItemClickListener implements AdapterView.OnItemClickListener {

	final PayAndSpendActivity activity;

	PayAndSpendItemClickListener(PayAndSpendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		FilterCondition filter = (FilterCondition) parent.getItemAtPosition(position);
		// Type 1 opens the recharge form and type 2 the spending form. Any other type ignores the
		// tap.
		if(activity.currentType==1){ //充值
			Intent intent = new Intent(activity, AddPayActivity.class);
			intent.putExtra("DATA", filter);
			activity.startActivity(intent);
			
		}else if(activity.currentType == 2){//消费			
			Intent intent = new Intent(activity, AddSpendActivity.class);
			intent.putExtra("DATA", filter);
			// HAS_PRODUCT carries the activity's totalPages value as it stands, alongside the
			// tapped FilterCondition under DATA.
			intent.putExtra("HAS_PRODUCT", activity.totalPages);
			activity.startActivity(intent);			
			
		}
	 
	}
}
