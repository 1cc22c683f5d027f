/*
 * Binds home-page module entries, each a JSONObject, to list cells: an icon chosen by module id,
 * the module name, and a count badge. The badge counts come from the fragment's intValueMap, which
 * HomeWorkLoadCallback rebuilds from the server's objectCount array on each successful load.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class HomeWorkCategoryAdapter extends CommonAdapter {
	
	final HomeWorkFragment fragment;

	HomeWorkCategoryAdapter(HomeWorkFragment fragment, Context context, List mData, int itemLayoutId) {
		super(context, mData, itemLayoutId);
		this.fragment = fragment;
	}
	
	@Override
	public void convert(ViewHolder holder, Object item, int position) {
		JSONObject data = (JSONObject) item ;
		bindItem(holder, data, position);
	}

	public void bindItem(ViewHolder holder, JSONObject data, int position) {
		if (data != null) {

			int icon = HomeUtils.getModuleIcon(data.optString("id"));
			// getModuleIcon returns -1 when the id has no built-in icon; the fallback cycles
			// through six self-defined icons by position, so position 8 uses icon index 2.
			if (icon != -1) {
				holder.setImageResource(R.id.iv_type, icon);

			} else {
				holder.setImageResource(R.id.iv_type, HomeUtils.getSelfDefineIcon(position % 6));
				// 将本地图标序号存入 cache map，因为要mod(6)回环
				JYApplication.getInstance().cacheMap.put(data.optString("id"), position % 6);
			}

			holder.setText(R.id.tv_item_name, data.optString("name"));
			TextView tv_count = (TextView) holder.findView(R.id.tv_count);
			// The badge shows only for a positive count; an id missing from the map, or a count of
			// zero, hides it.
			if (fragment.intValueMap.get(data.optString("id")) != null
					&& fragment.intValueMap.get(data.optString("id")) > 0) {
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText("" + fragment.intValueMap.get(data.optString("id")));
			} else {
				tv_count.setVisibility(View.GONE);
			}
		}
	}
}
