/*
 * Applies the option chosen at index which to the item at position. options supplies the shown
 * text and optionList supplies the JSON with id, color and parentId, so both must be in the same
 * order.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 联动选项点击监听器
 * 
 */
class LinkageOptionClickListener implements DialogInterface.OnClickListener {
	final LinkageActivity activity;
	final String[] options;
	final int position;
	final ArrayList optionList;

	LinkageOptionClickListener(LinkageActivity activity, String[] options, int position,ArrayList optionList){
		this.activity = activity;
		this.options = options;
		this.position = position;
		this.optionList = optionList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Choosing a different value clears title, color, iconUrl and subtitle on every later
		// item, so changing item 0 of three resets items 1 and 2. Picking the same text keeps
		// them.
		if (!options[which].equals(activity.items.get(position).getTitle())) {
			for (int j = position + 1; j < activity.items.size(); j++) {
				activity.items.get(j).setTitle("");
				activity.items.get(j).setColor("");
				activity.items.get(j).setIconUrl("");
				activity.items.get(j).setSubtitle("");
			}
		}
		activity.items.get(position).setTitle(options[which]);
		activity.items.get(position).setSubtitle(((JSONObject) optionList.get(which)).optString("id"));
		activity.items.get(position).setColor(((JSONObject) optionList.get(which)).optString("color")); // 主色
		activity.items.get(position).setIconUrl(((JSONObject) optionList.get(which)).optString("parentId")); // 上级id
		// The adapter is notified so the list shows the new value and any cleared levels.
		activity.adapter.notifyDataSetChanged();
	}
}
