/*
 * Binds each JSONObject in the list to a cell showing an icon chosen by its id and its name.
 */
package com.obnefen.zhcrm.module.home.adapter;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.home.main.HomeUtils;

import java.util.List;

import org.json.JSONObject;

public class HomeTypeAdapter extends CommonAdapter {

	public HomeTypeAdapter(Context context, List mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Object item, int position) {
		bindItem(helper, (JSONObject) item, position);
	}

	public void bindItem(ViewHolder helper, JSONObject item, int position) {
		if (item != null) {
			int iconId = HomeUtils.getModuleIcon(item.optString("id"));
			// Ids HomeUtils knows keep their icon; any other id takes one of six icons by position
			// modulo 6, so position 8 uses icon 2, and that index is cached in cacheMap under the
			// id.
			if (iconId != -1) {
				helper.setImageResource(R.id.iv_type, iconId);
			} else {
				helper.setImageResource(R.id.iv_type, HomeUtils.getSelfDefineIcon(position % 6));
				JYApplication.getInstance().cacheMap.put(item.optString("id"), position % 6);
			}

			helper.setText(R.id.tv_item_name, item.optString("name"));

		}
	}

}
