/*
 * Opens SpendDetailActivity for a tapped spending record, passing the row's JSON text as DATA.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class SpendTableItemClickListener implements AdapterView.OnItemClickListener {

	final SpendTableActivity activity;

	SpendTableItemClickListener(SpendTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows must be JSONObjects, or this cast throws.
		JSONObject json = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, SpendDetailActivity.class);
		intent.putExtra("DATA", json.toString());
		activity.startActivity(intent);
	}
}
