/*
 * Handles the server reply to the check-in post that CheckInView.uploadLocation sends. On failure
 * and on success the loading dialog from doCheckIn is closed. On success the check-in time is
 * recorded, the returned time slots are drawn and the server message is shown as a toast.
 */
package com.obnefen.zhcrm.module.home.view;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckInCallback extends NetListener{
	  final CheckInView owner;
	  CheckInCallback(CheckInView owner){
	    this.owner = owner;
	  }

	  @Override
		public void netException(Throwable cause, String errorResponse) {
			super.netException(cause, errorResponse);
			if (owner.loadingDialog != null) {
				owner.loadingDialog.dismiss();
			}
		}

		@Override
		public void netSuccess(NetResponse response) {
			if (owner.loadingDialog != null) {
				owner.loadingDialog.dismiss();
			}
			// 记录打卡时间
			owner.lastCheckInTime = System.currentTimeMillis();
			// The local clock is stamped and persisted before the body is parsed, so the cooldown
			// in doCheckIn starts even if parsing then fails. A rebuilt CheckInView reads the
			// stamp back in initView.
			UserPreferences.setLatestCheckInTime(owner.lastCheckInTime);
			try {
				// getString throws if "msg" is missing, which skips both the slot update and the
				// toast.
				String msg = response.json.getString("msg");
				JSONObject value = response.json.optJSONObject("value");
				if (value != null) {
					JSONArray dataArray = value.optJSONArray("data");
					owner.setCheckInTime(dataArray);
				}
				CommonUtils.showToastShort(owner.getContext(), msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
