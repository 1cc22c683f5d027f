/*
 * Fills each list row from a JSONObject item: the "name" field goes to tv_name, and tv_data shows
 * the value that the activity's displayValues map holds under the item's "id".
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class AboutCrmListAdapter extends CommonAdapter {
	final AboutCrmListActivity activity;
	AboutCrmListAdapter(AboutCrmListActivity activity,Context context, List list, int layoutId) {
		super(context, list, layoutId);
		this.activity=activity;
	}

	public void fillItem(ViewHolder holder, JSONObject item, int position) {
		holder.setText(R.id.tv_name, item.optString("name"));
		// The value comes from the activity's shared displayValues map, looked up by the item's
		// "id" string, so the activity must fill that map before the list is drawn.
		holder.setText(R.id.tv_data, this.activity.displayValues.get(item.optString("id")));
	}

	@Override
	public void convert(ViewHolder holder, Object item, int positon) {
		// Every item in the list must be a JSONObject, because the cast here throws otherwise.
		fillItem(holder, (JSONObject) item, positon);
	}
}
