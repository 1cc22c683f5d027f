/*
 * Lays out sub-table rows as horizontal strips of title and value cells. Row 0 acts as the header:
 * its getList() supplies the column keys, and their count fixes how many cells every row view
 * gets. Each row's stringMap is read with those keys. With one row, only titles are filled. With
 * two or more, row 0 shows its cells as titles and every other row shows its cells as values.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import java.util.ArrayList;

/**
 * 子表adapter
 */
public class FormTableAdapter extends BaseAdapter {

	private ArrayList<TableRowData> items;
	private Context context;

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..size-1.
	 */
	public TableRowData itemAt(int index) {
		return items.get(index);
	}

	public FormTableAdapter(ArrayList<TableRowData> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return itemAt(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The column count always comes from row 0, so every holder built or recycled has the same
		// cell count; this needs a non-empty list whose first row has a key list.
		int size = items.get(0).getList().size();
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder's arrays are sized once here, which is why size has to be the same for
			// every row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table_form_layout, null);

			holder.container = (LinearLayout) convertView.findViewById(R.id.lin_hor);
			holder.titles = new TextView[size];
			holder.values = new TextView[size];
			for (int i = 0; i < size; i++) {
				LinearLayout itemLayout =
						(LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_sub_table_layout, null);
				TextView titleView = (TextView) itemLayout.findViewById(R.id.tv_title);
				TextView valueView = (TextView) itemLayout.findViewById(R.id.tv_value);
				holder.container.addView(itemLayout);

				holder.titles[i] = titleView;
				holder.values[i] = valueView;
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TableRowData tableRowData = items.get(index);
		// Single-row case: titles get the header labels and values are blanked; visibilities are
		// left as they are.
		if (items.size() < 2) {
			for (int j = 0; j < size; j++) {
				String list = (String) tableRowData.getList().get(j);
				holder.titles[j].setText((String) tableRowData.getStringMap().get(list));
				holder.values[j].setText("");
			}
		} else {
			// Recycled views may come from either row type, so both visibilities are set here.
			if (index == 0) {
				for (TextView textView : holder.titles) {
					textView.setVisibility(View.VISIBLE);
				}
				for (TextView textView : holder.values) {
					textView.setVisibility(View.GONE);
				}
			} else {
				for (TextView textView : holder.values) {
					textView.setVisibility(View.VISIBLE);
				}
				for (TextView textView : holder.titles) {
					textView.setVisibility(View.GONE);
				}
			}
			// Both cells get the same text and the visibility chosen above decides which one
			// shows. Example with three rows and key "name": row 0 shows its own "name" text as a
			// title, and row 2 shows its own "name" text as a value.
			for (int j = 0; j < size; j++) {
				String list = (String) items.get(0).getList().get(j);
				holder.titles[j].setText((String) tableRowData.getStringMap().get(list));
				holder.values[j].setText((String) tableRowData.getStringMap().get(list));
			}
		}
		return convertView;
	}

	/**
	 * Cached on each row view through setTag so recycled views skip inflating cells again.
	 */
	static class ViewHolder {
		LinearLayout container;
		TextView[] titles;
		TextView[] values;
	}


}
