/*
 * Opens the customer detail screen for a tapped pre-deposit table row, with the row's customerId
 * as dataId and objectId "5", started for a result with request code 300.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;

import org.json.JSONObject;

class PreTableItemClickListener implements AdapterView.OnItemClickListener {
	final PreTableActivity activity;

	PreTableItemClickListener(PreTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition returns the adapter's JSONObject for the tapped row.
		JSONObject itemObj = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity.getSelf(),
				CommentObjectDetailActivity.class);
		intent.putExtra("objectId", "5");
		intent.putExtra("dataId", itemObj.optString("customerId"));
		if (intent != null) {
			activity.getSelf().startActivityForResult(intent, 300);
		}
	}
}
