/*
 * Applies the same drag-sort model as SortDragAdapter to the home-module row layout, without
 * icons. getView draws sourceItems and relearns dividerIndex from the closed header row. moveItem
 * reorders the displayItems copy, relabels both header counts and writes the result back into
 * sourceItems.
 */
package com.obnefen.zhcrm.module.more.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.home.adapter.BaseDragAdapter;

import java.util.ArrayList;

public class SortHomeAdapter extends BaseDragAdapter {

	private Context context;

	/**
	 * 原显示调整的list
	 */
	private ArrayList<FunctionItem> sourceItems;

	/**
	 * 拖动变化时候即时展示的list
	 */
	private ArrayList<FunctionItem> displayItems = new ArrayList<FunctionItem>();

	private volatile int dividerIndex = 0;

	private int type = 0;

	private int dragPosition = AdapterView.INVALID_POSITION;

	private boolean pendingDrop = true;

	private boolean suppressHint = false;

	public SortHomeAdapter(Context cxt, ArrayList<FunctionItem> sourceItems, int type) {
		this.context = cxt;
		this.sourceItems = sourceItems;
		this.type = type;
		dividerIndex = 0;
	}

	@Override
	public int getCount() {
		return sourceItems.size();
	}

	@Override
	public int getItemCount() {
		return sourceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return sourceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setDragPosition(int position) {
		dragPosition = position;
	}

	@Override
	public void moveItem(int fromPos, int toPos) {
		// Because sourceItems is emptied here and rebuilt from displayItems at the end, the two
		// lists match after each move, provided refreshItems filled displayItems first.
		sourceItems.clear();
		FunctionItem temp = getDisplayItem(fromPos);
		if ((fromPos < dividerIndex) && (toPos >= dividerIndex)) {
			temp.setSelected(0);
			FunctionItem opennumber = displayItems.get(0);
			opennumber.setTitle("已开启的功能(" + (dividerIndex - 2) + ")");
			FunctionItem closenumber = displayItems.get(dividerIndex);
			closenumber.setTitle("已关闭的功能(" + (displayItems.size() - dividerIndex) + ")");
		} else if ((fromPos > dividerIndex) && (toPos <= dividerIndex)) {
			// Closed to open: the open count becomes dividerIndex and the closed count becomes
			// size - dividerIndex - 2. With 7 rows and dividerIndex 4, that gives 4 open and 1
			// closed.
			temp.setSelected(1);
			FunctionItem opennumber = displayItems.get(0);
			opennumber.setTitle("已开启的功能(" + dividerIndex + ")");
			FunctionItem closenumber = displayItems.get(dividerIndex);
			closenumber.setTitle("已关闭的功能(" + (displayItems.size() - dividerIndex - 2) + ")");
		}
		if (fromPos < toPos) {
			if ((fromPos < dividerIndex) && (toPos >= dividerIndex)) {
				displayItems.add(dividerIndex + 1, temp);
			} else {
				// Inserting one slot past toPos means the item sits at toPos once the original at
				// fromPos is removed: moving 1 to 2 in [H0, A, B, H1] gives [H0, B, A, H1].
				displayItems.add(toPos + 1, temp);
			}
			displayItems.remove(fromPos);
		} else if (((fromPos < dividerIndex) && (toPos < dividerIndex))
				|| ((fromPos > dividerIndex) && (toPos > dividerIndex))) {
			// An upward move inserts at toPos and removes the original, which the insert pushed to
			// fromPos + 1; equal positions leave the list unchanged.
			displayItems.add(toPos, temp);
			displayItems.remove(fromPos + 1);
		} else if ((fromPos >= dividerIndex) && (toPos <= dividerIndex)) {
			displayItems.add(toPos, temp);
			displayItems.remove(fromPos + 1);
		}
		for (FunctionItem item : displayItems) {
			sourceItems.add(item);
		}
	}

	@Override
	public void onDrop(int fromPos, int toPos, boolean outList) {
		pendingDrop = true;
	}

	@Override
	public void setSuppressHint(boolean toggle) {
		suppressHint = toggle;
	}

	public void setDividerIndex(int index) {
		dividerIndex = index;
	}

	@Override
	public int getDividerIndex() {
		return dividerIndex;
	}

	public FunctionItem getDisplayItem(int index) {
		return displayItems.get(index);
	}

	@Override
	public void refreshItems() {
		displayItems.clear();
		for (FunctionItem item : sourceItems) {
			displayItems.add(item);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a new row, so visibility set for one position never leaks into
		// another.
		View view = LayoutInflater.from(context).inflate(R.layout.item_sort_home_model_layout, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_content);
		TextView dragtextview = (TextView) view.findViewById(R.id.drag_list_item_text);
		FunctionItem fuzhuItem = sourceItems.get(position);
		if (fuzhuItem.getSelected() == 2) {
			// Only a header away from position 0, which is the closed header, sets dividerIndex.
			if (position != 0) {
				setDividerIndex(position);
			}
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(fuzhuItem.getTitle());
			view.findViewById(R.id.rl_item).setVisibility(View.GONE);
		} else {
			tv_name.setVisibility(View.GONE);
			dragtextview.setText(fuzhuItem.getTitle());
			if (fuzhuItem.getSelected() == 0) {
				// 第一个位置不显示拖动按钮
				if (position != 0) {
					view.findViewById(R.id.drag_list_item_image).setVisibility(View.VISIBLE);
					tv_name.setVisibility(View.GONE);
				}
			} else {
				// The drag hint hides a row at dragPosition only if it is neither a header nor a
				// closed item (selected 0), pendingDrop is set and suppressHint is off.
				if ((pendingDrop) && (position == dragPosition) && (!suppressHint)) {
					view.findViewById(R.id.ll_show).setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}
}
