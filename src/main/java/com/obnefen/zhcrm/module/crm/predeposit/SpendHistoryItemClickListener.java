/*
 * Opens the spend detail screen for a tapped spend history row, passing the row's JSONObject as a
 * string in the DATA extra.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class SpendHistoryItemClickListener
		implements AdapterView.OnItemClickListener {
	final SpendHistoryListActivity activity;

	SpendHistoryItemClickListener(
			SpendHistoryListActivity spendhistorylistactivity) {
		activity = spendhistorylistactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items come from the adapter as JSONObjects; toString keeps all the row's fields.
		JSONObject itemObj = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, SpendDetailActivity.class);
		intent.putExtra("DATA", itemObj.toString());
		activity.startActivity(intent);
	}
}
