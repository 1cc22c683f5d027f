/*
 * Binds one honor-list row per user JSONObject for HonorDialogFragment: name, project name, a
 * money column, and the avatar loaded by user id through ImageCacheHelper.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

import org.json.JSONObject;

class HonorListAdapter extends CommonAdapter {
	
	final HonorDialogFragment fragment;

	HonorListAdapter(HonorDialogFragment fragment, Context context, List mData, int itemLayoutId) {
		super(context, mData, itemLayoutId);
		this.fragment = fragment;
	}
	
	@Override
	public void convert(ViewHolder holder, Object item, int position) {
		JSONObject userData = (JSONObject) item;
		bindPersonItem(holder, userData, position);
	}

	public void bindPersonItem(ViewHolder holder, JSONObject userData, int position) {

		holder.setText(R.id.tv_name, userData.optString("userName"));
		holder.setText(R.id.tv_part, userData.optString("projName"));
		TextView tv_money = (TextView) holder.findView(R.id.tv_money);
		// optInt returns 0 for a missing key, so with statProject 1 a missing isShowMoney hides
		// the figure and shows only the money icon. Every other case shows the value that
		// CommonUtils.formatByType builds from statProject, timeStr and statCount, with no
		// background.
		if (userData.optInt("statProject") == 1 && (userData.optInt("isShowMoney") != 1)) {
			
			tv_money.setText("");
			tv_money.setBackgroundResource(R.drawable.icon_money_list);
		} else {
			
			tv_money.setText(CommonUtils.formatByType(userData.optInt("statProject"),
					userData.optString("timeStr"), userData.optInt("statCount")));
			tv_money.setBackgroundDrawable(null);
		}
		ImageCacheHelper.display(userData.optString("userId"), (ImageView) holder.findView(R.id.iv_head));
	}
}
