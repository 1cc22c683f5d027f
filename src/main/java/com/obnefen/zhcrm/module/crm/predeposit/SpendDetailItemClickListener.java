/*
 * Opens the product detail screen for a tapped spend detail row, passing the whole row JSONObject
 * as a string in PRODUCT_DETAIL.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class SpendDetailItemClickListener
		implements AdapterView.OnItemClickListener {
	final SpendDetailActivity activity;

	SpendDetailItemClickListener(
			SpendDetailActivity spenddetailactivity) {
		activity = spenddetailactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row item must be a JSONObject for the cast to succeed; toString carries all its
		// fields.
		JSONObject itemObj = (JSONObject) parent.getItemAtPosition(position);
		Intent openImg = new Intent(activity, ProductDetailActivity.class);  
		openImg.putExtra("PRODUCT_DETAIL", itemObj.toString());
		activity.startActivity(openImg);
	}
}
