/*
 * Lets the user edit a product already added to a spending entry by opening SelectProductActivity
 * preloaded with the tapped row.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class AddSpendItemClickListener implements AdapterView.OnItemClickListener {

	final AddSpendActivity activity;

	AddSpendItemClickListener(AddSpendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List rows are JSONObjects. The product travels as its JSON text together with its list
		// position, and the reply returns to the activity under request code 1.
		JSONObject product = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, SelectProductActivity.class);
		intent.putExtra("EDIT_PRODUCT", product.toString());
		intent.putExtra("POSITION", position);
		activity.startActivityForResult(intent, 1);
	}
}
