/*
 * Shows a flat list of office JSON objects as an indented tree, with each row's depth taken from
 * its "level" value. The drawables are built once in the constructor: one 15dp colored dot for
 * each entry in levelColors, plus a separate dot for the root. getView indents each name by its
 * level and puts the matching dot to its left. setShowCheck can hide the check icon.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class OfficeTreeAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> offices;

	private String[] levelColors = { "#3eb9e5", "#65d4c1", "#75d665",
			"#c4d565", "#d5c765", "#deaf6d","#dc9360", "#d87657", "#c84c4c", "#c55aad" };

	private ShapeDrawable[] levelDots;
	private ShapeDrawable rootDot;
	
	private boolean showCheck = true;

	public OfficeTreeAdapter() {
		initDrawables();
	}

	public OfficeTreeAdapter(Context context, List<JSONObject> offices) {
		// context is set before initDrawables because the dot sizes are converted from dp with it.
		this.context = context;
		this.offices = offices;
		initDrawables();
	}

	public JSONObject getOffice(int position) {
		return offices.get(position);
	}

	void initDrawables() {
		levelDots = new ShapeDrawable[levelColors.length];
		for (int i = 0; i < levelColors.length; i++) {
			levelDots[i] = new ShapeDrawable(new OvalShape());
			levelDots[i].setIntrinsicHeight(CommonUtils.dpToPx(context, 15));
			levelDots[i].setIntrinsicWidth(CommonUtils.dpToPx(context, 15));
			levelDots[i].getPaint().setColor(Color.parseColor(levelColors[i]));
		}
		rootDot = new ShapeDrawable(new OvalShape());
		rootDot.setIntrinsicHeight(CommonUtils.dpToPx(context, 15));
		rootDot.setIntrinsicWidth(CommonUtils.dpToPx(context, 15));
		rootDot.getPaint().setColor(Color.parseColor("#69a0e1"));

	}
	
	
	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	@Override
	public int getCount() {
		return offices.size();
	}

	@Override
	public Object getItem(int index) {
		return getOffice(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = (LayoutInflater.from(context)).inflate(
					R.layout.item_sel_office, null);
		}
		TextView tv = (TextView) ViewHolder.getView(view,
				R.id.tv_officeName);
		
		ImageView check = (ImageView) ViewHolder.getView(view,
				R.id.iv_check);
		
		if(!showCheck){
			check.setVisibility(View.GONE);
		}
		
		JSONObject item = offices.get(position);
		// optInt gives 0 when level is absent, so such an entry is drawn as a root.
		int level = item.optInt("level");
		String name = item.optString("name");
		// The indent is 15dp per level, capped at level 5: level 0 and negative levels get 15dp,
		// level 3 gets 45dp and level 7 gets 75dp.
		int margin =0;
		if(level==0){
			margin =15;
		}else if(level<5&&level>0){
			margin = 15 * level;
		}else if(level>=5){
			margin = 15*5;
		}else{
			margin =15;
		}
		tv.setPadding(CommonUtils.dpToPx(context, margin), 0, 0, 0);
		if(level==0){
			tv.setCompoundDrawablesWithIntrinsicBounds(rootDot, null, null,
					null);
		}else{
			// Levels above 9 reuse the last color; levelDots[0] is never picked, because level 0
			// uses rootDot instead.
			int index = level > levelDots.length - 1 ? levelDots.length - 1:level;
			tv.setCompoundDrawablesWithIntrinsicBounds(levelDots[index], null, null,
					null);
		}
		
		
		tv.setText(name);
		return view;
	}

}
