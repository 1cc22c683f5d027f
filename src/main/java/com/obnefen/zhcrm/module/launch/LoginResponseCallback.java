/*
 * Handles the server reply to a registration request in two stages, chosen by
 * activity.enterpriseMode. In the first stage, a JSON result of 1 stores the user number, sets
 * enterpriseMode, swaps page one for page two and shows the invite-code field. A later reply then
 * takes the second stage. There, a result of 1 parses the body as UserInfo, stores it in the
 * application and UserPreferences, and opens the home screen; other results show the server's
 * message.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback extends NetListener {
	final String userNumber;
	final String password;
	final RegisterActivity_v2 activity;

	LoginResponseCallback(RegisterActivity_v2 activity, String userNumber,
			String password) {
		this.activity = activity;
		this.userNumber = userNumber;
		this.password = password;
	}

	@Override
	public void netSuccess(NetResponse results) {
		String result = results.text;
		// An empty body gets a generic service-error toast, and the activity's state stays
		// unchanged.
		if (TextUtils.isEmpty(result)) {
			CommonUtils.showToastResId(activity, R.string.service_error);
		} else {
			if (!activity.enterpriseMode) {
				try {
					JSONObject json = new JSONObject(result);
					int r = json.getInt("result");
					switch (r) {
					case 1:
						activity.edt_userNumber.setText(userNumber);
						activity.enterpriseMode = true;
						activity.hideView(activity.layout_page_one);
						activity.showView(activity.layout_page_two);
						activity.edt_inviteCode
								.setVisibility(View.VISIBLE);
						activity.btn_reg.setText("立即注册");
						break;
					default:
						// This fallback text is shown only when the reply has no msg field.
						String msg = "对不起,服务器繁忙,请稍后重试";
						if (json.has("msg")) {
							msg = json.getString("msg");
						}
						CommonUtils.showInfoMsg(msg);
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					UserInfo userInfo = new Gson().fromJson(result,
							UserInfo.class);
					JSONObject json = new JSONObject(result);
					switch (userInfo.getResult()) {
					case 1:
						// The shared DBManager is closed before the new user's info is stored and
						// the home screen starts.
						DBManager.getInstance().close();

						activity.getJYApplication().userInfo = userInfo;
						UserPreferences.saveUserInfo(userInfo);
						UserPreferences.setEprId(-1);
						UserPreferences.setFastExperienceTime("");
						// The stored login flag is what SplashHandler later checks to skip the
						// guide and go straight to the home screen.
						UserPreferences.setLogin(true);
						UserPreferences.setUserPwd(password);
						UserPreferences.setYtxLoginType(0);

						/* 跳转到首页 */
						Intent intent = new Intent(activity,HomeActivity_v5.class);

						// The home screen is started with isNeedSync set to true.
						intent.putExtra("isNeedSync",
								true);
						activity.startActivity(intent);
						activity.finish();
						CommonUtils.showToast(activity.getApplicationContext(),
								"注册成功!");
						break;
					// A result of -1 ends silently, with no message and no navigation.
					case -1:
						break;

					// Result 0 falls through to default. If msg is missing or not a string, the
					// exception reaches the catch below, and the generic failure text is shown
					// instead.
					case 0:

					default:
						CommonUtils.showInfoMsg((String) json.get("msg"));
						break;
					}
				} catch (Exception e) {
					CommonUtils.showInfoMsg("请求失败,请稍后再试!");
					e.printStackTrace();
				}
			}
		}
	}
}
