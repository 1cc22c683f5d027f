/*
 * Renders each ConfigItem of a linkage form as a row: getId gives the label, getTitle gives the
 * chosen value, and a sortOrder of 1 shows the required marker.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.ConfigItem;

import java.util.List;

class LinkageAdapter extends CommonAdapter {
	final LinkageActivity activity;

	LinkageAdapter(LinkageActivity activity, Context context, List datas, int layoutId) {
		super(context, datas, layoutId);
		this.activity = activity;
	}

	public void bindView(ViewHolder holder, ConfigItem obj, int position) {
		// ConfigItem fields are reused here: id holds the level's label and title holds its
		// selected text. LinkageConfirmClickListener reads subtitle, color and iconUrl as the
		// option's id, color and parent id.
		holder.setText(R.id.tv_name, obj.getId());
		holder.setText(R.id.tv_select, obj.getTitle());
		ImageView iv_must = (ImageView) holder.findView(R.id.iv_must);
		if (obj.getSortOrder() == 1) {// 1必填
			iv_must.setVisibility(View.VISIBLE);
		} else {
			iv_must.setVisibility(View.GONE);
		}
	}

	@Override
	public void convert(ViewHolder holder, Object obj, int position) {
		bindView(holder, ((ConfigItem) obj), position);
	}
}
