/*
 * Feeds a list of address strings to a list view and marks the row whose text equals the selected
 * string as selected, reusing recycled rows where it can. While binding, it remembers that row's
 * text view so the caller can read it back through getSelectedView.
 */
package com.obnefen.zhcrm.module.work.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	/**
	 * The text view most recently bound for the selected item; it stays null until such a row has
	 * been bound.
	 */
	private TextView selectedView;
	
	private Context context;
	private List<String> items;
	private String selectedItem;

	public AddressAdapter(List<String> items, Context context,String selectedItem){
		this.items = items;
		this.context = context;
		this.selectedItem = selectedItem;
	}
	
	
	public TextView getSelectedView() {
		return selectedView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.v5_item_maplist, null);
		}
		TextView tvCamera  = ViewHolder.getView(convertView, R.id.tv_address);
		// An empty or null selection matches no row, so every row is unselected. The match is
		// exact, so "Main St" does not select "main st".
		if(!TextUtils.isEmpty(selectedItem)&&selectedItem.equals(items.get(position))){
			tvCamera.setSelected(true);
			selectedView = tvCamera;
		}else{
			tvCamera.setSelected(false);
		}
		tvCamera.setText(items.get(position));
		return convertView;
	}
	
}
