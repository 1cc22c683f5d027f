/*
 * Checks and returns the linkage selection. An item with sortOrder 1 and an empty title stops the
 * confirm and shows 请选择 followed by that item's id. Otherwise, each item that has a title becomes
 * a JSON object. The array goes back as dataJson together with the caller's INDEX, subFormIndex,
 * subItemIndex and viewStr.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加修改联动确定点击监听器
 *
 */
class LinkageConfirmClickListener implements View.OnClickListener {
	final LinkageActivity activity;

	LinkageConfirmClickListener(LinkageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.items.size(); i++) {
			if (activity.items.get(i).getSortOrder() == 1 && TextUtils.isEmpty(activity.items.get(i).getTitle())) {
				// Only the first missing required item in list order is reported, and nothing is
				// returned to the caller.
				CommonUtils.showInfoMsg((CharSequence) ("请选择" + activity.items.get(i).getId()));
				return;
			}
		}
		// 把选中项传回上一个页面
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < activity.items.size(); i++) {
			if (!TextUtils.isEmpty(activity.items.get(i).getTitle())) {
				JSONObject obj = new JSONObject();
				try {
					// The fields map back from how LinkageOptionClickListener stored the choice:
					// subtitle holds the option id and iconUrl holds the parent id.
					obj.put("id", activity.items.get(i).getSubtitle());
					obj.put("color", activity.items.get(i).getColor());
					obj.put("parentId", activity.items.get(i).getIconUrl());
					obj.put("text", activity.items.get(i).getTitle());
					jsonArray.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent();
		// Each index falls back to -1 when the caller did not supply it.
		intent.putExtra("INDEX", activity.getIntent().getIntExtra("INDEX", -1));
		intent.putExtra("subFormIndex", activity.getIntent().getIntExtra("subFormIndex", -1));
		intent.putExtra("subItemIndex", activity.getIntent().getIntExtra("subItemIndex", -1));
		intent.putExtra("VIEW_STR", activity.viewStr);
		intent.putExtra("dataJson", jsonArray.toString());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();

	}

}
