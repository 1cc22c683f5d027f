/*
 * Binds Terms items to menu rows. Each row shows the term's name and a count badge, and its icon
 * is marked selected when the term's id equals the presenter's current termsId.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.List;

class DataTemplateMenuAdapter extends CommonAdapter {

	final DataTemplateActivity activity;
	DataTemplateMenuAdapter(DataTemplateActivity activity,Context context, List list, int layoutId) {
		super(context, list, layoutId);
		this.activity=activity;
	}

	public void bindTerms(ViewHolder holder, Terms item, int pos) {
		TextView menu_tv = ((TextView) holder.findView(R.id.tv_menu));
		menu_tv.setText(item.getName());
		TextView tv_info_count = ((TextView) holder.findView(R.id.tv_info_count));
		// The badge is shown only when the count is not zero, otherwise it is GONE; both branches
		// set visibility, so a recycled row never keeps a stale badge.
		if(item.getCount() != 0){
			tv_info_count.setVisibility(View.VISIBLE);
			tv_info_count.setText(item.getCount() + "");
		}else{
			tv_info_count.setVisibility(View.GONE);
		}
		ImageView iconView = ((ImageView) holder.findView(R.id.iv_menu));
		// An empty or null termsId leaves every icon unselected; otherwise only the row whose id
		// equals it is highlighted, and the else branch clears the highlight on recycled views.
		if(!TextUtils.isEmpty(activity.presenter.termsId) && 
				activity.presenter.termsId.equals( item.getId())){
			iconView.setSelected(true);
		}else{
			iconView.setSelected(false);
		}
	}

	@Override
	public void convert(ViewHolder holder, Object item, int positon) {
		// Every list item must be a Terms, because the cast here throws otherwise.
		bindTerms(holder, (Terms) item, positon);
	}
}
