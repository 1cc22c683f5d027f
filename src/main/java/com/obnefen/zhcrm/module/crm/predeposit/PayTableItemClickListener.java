/*
 * Opens the detail screen for the customer behind a tapped payment-table row and starts it for a
 * result with request code 300.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;

import org.json.JSONObject;

class PayTableItemClickListener
		implements AdapterView.OnItemClickListener {
	final PayTableActivity activity;

	PayTableItemClickListener(
			PayTableActivity paytableactivity) {
		activity = paytableactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are the adapter's JSONObjects, so the cast fails for any other item type; the row's
		// customerId becomes dataId, and objectId is the fixed "5".
		JSONObject itemObj = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity.getSelf(),
				CommentObjectDetailActivity.class);
		intent.putExtra("objectId", "5");
		intent.putExtra("dataId", itemObj.optString("customerId"));
		if (intent != null) {
			activity.getSelf()
					.startActivityForResult(intent, 300);
		}
	}
}
