/*
 * Receives the home-page data request result and applies it to HomeWorkFragment's views and shared
 * state. On success it resets the reload flag and rebuilds the fragment's id-to-count map. It then
 * stores the special objects and card config, updates weather, honor wall, dots and top buttons,
 * and hands the whole JSON to refreshHomeData. On failure it stops the loading animation and shows
 * a retry panel only when no cached home module data exists.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;

class HomeWorkLoadCallback extends NetListener {
	
	final HomeWorkFragment fragment;
	
	HomeWorkLoadCallback(HomeWorkFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void netException(Throwable t, String strMsg) {
		super.netException(t, strMsg);
		fragment.stopLoadingAnimation();
		CommonUtils.showToast((Context) fragment.getActivity(), "网络异常");
		fragment.tv_title.setVisibility(View.VISIBLE);

		String strModuleUsed = UserPreferences.getHomeCrm();
		String strEncryptModuleUsed = UserPreferences.getHomeOffice();
		// If either cached module string is present, the error panel stays hidden. The retry
		// button's clicks go to the fragment, so the fragment must implement View.OnClickListener.
		if (TextUtils.isEmpty(strModuleUsed) && TextUtils.isEmpty(strEncryptModuleUsed)) {
			fragment.lin_load_error.setVisibility(View.VISIBLE);
			fragment.tv_load_repeat.setVisibility(View.VISIBLE);
			fragment.tv_load_repeat.setText("重新加载");
			fragment.tv_error_des.setText("咦... 没加载出来");
			fragment.tv_load_repeat.setOnClickListener(fragment);
		}
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			// Success clears the home reload flag and statistics time before anything in the
			// response is read.
			JYApplication.getInstance().homeReloadFlag = 0;
			UserPreferences.setStatisticsTime("");
			fragment.lin_load_error.setVisibility(View.GONE);
			JSONObject json = response.json;
			fragment.tv_title.setVisibility(View.VISIBLE);

			fragment.tv_title.setText(json.optString("eprName"));
			//建立id - 统计值得map
			fragment.intValueMap = HomeUtils.buildIdCountMap(json.optJSONArray("objectCount"));
			//hasShare == 1 时显示添加按钮
			JSONObject specialObj =json.optJSONObject("specialObjects");
			// A missing specialObjects object throws here. The catch block then only prints the
			// stack and stops the loading animation, so no later view in this method is updated.
			int hasShareId = specialObj.optInt("hasShare");
			//保存特殊对象
	        String specialObjects = json.optString("specialObjects");
	        HomeUtils.saveString("SPECIAL_OBJECT", specialObjects);
	        //处理跟进设置
			fragment.handleTrackConfig(json.optJSONObject("trackSettings"));
			// 根据首页返回的天气更新显示
			JSONObject weatherJson = json.optJSONObject("weather");
			fragment.updateWeather(weatherJson);
			// 温馨提示的提示语！
			UserPreferences.setHonmatchId(json.optString("inquiry"));
			//同事可见的状态
			if(fragment.intValueMap.get("-1")>0){
				fragment.dot_work_mate.setVisibility(View.VISIBLE);
			}else{
				fragment.dot_work_mate.setVisibility(View.GONE);
			}
			//同事战报的状态
			if(fragment.intValueMap.get("-50")>0){
				fragment.dot_work_dy.setVisibility(View.VISIBLE);
			}else{
				fragment.dot_work_dy.setVisibility(View.GONE);
			}
			fragment.showHonorWall(json);
			JSONObject objectListJson  = json.optJSONObject("objectList");
			 //保存名片夹对象配置字符串
			fragment.saveCardConfig(objectListJson);
			fragment.refreshHomeData(json);
   		 	// optInt defaults to 0, so a missing scan key also hides the scan button.
   		 	if (specialObj.optInt("scan") == 0) {
				fragment.ib_scan_top.setVisibility(View.GONE);
			}else {
				fragment.ib_scan_top.setVisibility(View.VISIBLE);
			}
			// The add button hides only when HomeUtils reports no permission and hasShare is not
			// 1; either condition failing keeps it visible.
			if (!HomeUtils.hasAnyPermission() && hasShareId != 1) {
				fragment.ib_add_top.setVisibility(View.GONE);
			} else {
				fragment.ib_add_top.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fragment.stopLoadingAnimation();
		}
	}
}
