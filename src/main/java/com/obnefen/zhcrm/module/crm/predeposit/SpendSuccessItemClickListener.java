/*
 * Opens ProductDetailActivity for a tapped product on the spending success screen, passing the
 * row's JSON as text.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class SpendSuccessItemClickListener implements AdapterView.OnItemClickListener {

	final SpendSucessActivity activity;

	SpendSuccessItemClickListener(SpendSucessActivity activity) {
		this.activity = activity;
	}
	
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view,
	                            int position, long id) {
		 
		// Rows must be JSONObjects, or this cast throws.
		JSONObject json = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, ProductDetailActivity.class);
		intent.putExtra("PRODUCT_DETAIL", json.toString());
		activity.startActivity(intent);
	 
	 }
}
