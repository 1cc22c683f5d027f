/*
 * Builds the selectable display numbers from the reply's "dataList" array and marks the user's
 * current choice. It then installs a fresh adapter on the activity's list view. The adapter field
 * it sets is the one CallNumberItemClickListener reads on a tap.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * Callback that populates the call number list.
 */
class CallNumbersLoadCallback extends NetListener {

	final ShowCallNumbersActivity activity;

	CallNumbersLoadCallback(ShowCallNumbersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse rp) {
		try {
			String ownCall = activity.getJYApplication().userInfo.getCallNumber();
			JSONObject json = rp.json;
			JSONArray callsJarray = json.getJSONArray("dataList");
			List<ShowCallNumbersActivity.CallNumberItem> items = new ArrayList<ShowCallNumbersActivity.CallNumberItem>();
			for (int i = 0; i < callsJarray.length(); i++) {
				JSONObject obj = callsJarray.getJSONObject(i);
				String number = obj.getString("number");
				ShowCallNumbersActivity.CallNumberItem callNum = activity.new CallNumberItem();
				callNum.number = number;
				// An entry is checked when it equals the saved call number. The default entry is
				// also checked when the saved number is empty, so a user who never chose one sees
				// the default selected.
				if (number.equals(ownCall)) {
					callNum.checked = true;
				}
				if (number.equals("系统默认(主叫号码)") && ownCall.equals("")) {
					callNum.checked = true;
				}
				items.add(callNum);
			}

			// Any parse failure above jumps to the catch before this point, so the list keeps
			// whatever adapter it had.
			activity.adapter = activity.new CallNumberAdapter();
			activity.lv_callNumbers.setAdapter(activity.adapter);
			activity.adapter.setItems(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
