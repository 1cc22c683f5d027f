/*
 * Form item that only shows a section title: addViewAt inflates the title layout, sets the label,
 * and inserts it at index or appends it when index is negative.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

import org.json.JSONArray;

/**
 * 标题字段
 */
public class TitleField extends FormItem {
	public TitleField(String labelName, boolean filled) {
		this.labelName = labelName;
		this.filled = filled;
		// Sets the inherited inputType to 11; no method shown here reads it.
		inputType = 11;
	}

	@Override
	public void addViewAt(LinearLayout parent, Activity activity, int index) {
		view = View.inflate(activity, R.layout.add_title_view_layout, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.tv_name);
		titleTextView.setText(labelName);

		if (index < 0) {
			parent.addView(view);
			viewIndex = parent.getChildCount() - 1;
		} else {
			parent.addView(view, index);
			viewIndex = index;
		}
	}

	@Override
	public boolean fillJson(JSONArray array) {
		return true;
	}
}
