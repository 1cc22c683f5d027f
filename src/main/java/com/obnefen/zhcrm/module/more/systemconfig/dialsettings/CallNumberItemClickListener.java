/*
 * Turns a tap on a number in ShowCallNumbersActivity's list into a post that makes it the outgoing
 * display number. SetCallNumberCallback receives both this listener and the chosen number to
 * handle the reply.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

/**
 * Click listener for call number items in ShowCallNumbersActivity.
 */
class CallNumberItemClickListener implements AdapterView.OnItemClickListener {

	final ShowCallNumbersActivity activity;

	CallNumberItemClickListener(ShowCallNumbersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is set only after the number list has loaded, so taps before then are
		// dropped.
		if (activity.adapter != null) {
			// The number is final and handed to the callback, so the success handler stores
			// exactly the number that was posted.
			final String number = activity.adapter.getCallNumber(position).number;
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("callNumber", number));
			NetUtils.postAsync(ApiConfig.MODIFY_CALL_NUMBER_URL, params, new SetCallNumberCallback(this, number));
		}
	}
}
