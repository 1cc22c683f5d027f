/*
 * Binds each home-grid row, a JSONObject with "id" and "name", to its icon, background, title and
 * count badge. Ids that fall in one of HomeUtils' colour groups get a fixed module icon and
 * background. Other ids get a position-based icon and background, and the chosen slot is saved in
 * JYApplication's cacheMap. Badge counts come from the owning fragment's intValueMap.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class HomeWorkAdapter extends CommonAdapter {
    /**
     * Source of the badge counts. It is read on every bind, so the badges show whatever values the
     * map holds when the row is drawn.
     */
    final HomeWorkFragment fragment;

    HomeWorkAdapter(HomeWorkFragment fragment, Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.fragment = fragment;
    }

    public void bindItem(ViewHolder holder, JSONObject jsonObject, int position) {
        if (jsonObject != null) {
            int iconId = HomeUtils.getModuleLevelIcon(jsonObject.optString("id"));
            int backgroundId = HomeUtils.getModuleBackgroundColor(jsonObject.optString("id"));
            ImageView iconView = (ImageView) holder.findView(R.id.iv_type);
            // -1 from getModuleBackgroundColor means the id is in none of the colour groups.
            if (backgroundId != -1) {// 显示自定义的归类图标
                iconView.setImageResource(iconId);
                iconView.setBackgroundResource(backgroundId);

            } else {//显示用户自定义的图标和背景
                // position % 6 keeps the slot in 0–5; for example, position 7 uses slot 1. The
                // slot is then stored under the id in cacheMap.
                iconView.setImageResource(HomeUtils.getSelfDefineLevelIcon(position % 6));
                iconView.setBackgroundResource(HomeUtils.getLeftRoundBackground(position % 6));
                JYApplication.getInstance().cacheMap.put(jsonObject.optString("id"), position % 6);
            }

            holder.setText(R.id.tv_item_name, jsonObject.optString("name"));
            TextView countView = (TextView) holder.findView(R.id.tv_count);
            // Prevent NullPointerException
            if (fragment.intValueMap.get(jsonObject.optString("id")) != null && fragment.intValueMap.get(jsonObject.optString("id")).intValue() > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(fragment.intValueMap.get(jsonObject.optString("id")) + "");
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void convert(ViewHolder holder, Object t, int position) {
        // Each element of the data list must be a JSONObject, or this cast throws.
        bindItem(holder, (JSONObject) t, position);
    }
}
