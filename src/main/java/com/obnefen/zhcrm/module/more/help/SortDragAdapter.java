/*
 * Backs a drag-sortable function list split by two header rows (selected == 2): open items follow
 * the header at 0, and closed items follow the header at dividerIndex. getView draws sourceItems,
 * and refreshItems copies it into displayItems. moveItem reorders that copy, sets the moved item
 * to 1 or 0 when it crosses into the open or closed section, rewrites both header counts and
 * copies the result back. moveItem does not change dividerIndex; getView learns it again when the
 * closed header is drawn.
 */
package com.obnefen.zhcrm.module.more.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.home.adapter.BaseDragAdapter;
import com.obnefen.zhcrm.module.home.main.HomeUtils;

import java.util.ArrayList;

public class SortDragAdapter extends BaseDragAdapter {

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

	public SortDragAdapter(Context cxt, ArrayList<FunctionItem> sourceItems, int type) {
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
		// sourceItems is emptied here and refilled from displayItems at the end, so refreshItems
		// must have filled displayItems before the first move or getDisplayItem throws.
		sourceItems.clear();
		FunctionItem temp = getDisplayItem(fromPos);
		// Open to closed: with open items at 1..dividerIndex-1, the open count drops to
		// dividerIndex - 2 and the closed count rises to size - dividerIndex. For example, size 6
		// with dividerIndex 3 gives 1 open and 3 closed.
		if ((fromPos < dividerIndex) && (toPos >= dividerIndex)) {
			temp.setSelected(0);
			// 更改标题
			FunctionItem opennumber = displayItems.get(0);
			opennumber.setTitle("已开启的功能(" + (dividerIndex - 2) + ")");
			FunctionItem closenumber = displayItems.get(dividerIndex);
			closenumber.setTitle("已关闭的功能(" + (displayItems.size() - dividerIndex) + ")");
		} else if ((fromPos > dividerIndex) && (toPos <= dividerIndex)) {
			temp.setSelected(1);
			// 更改标题
			FunctionItem opennumber = displayItems.get(0);
			opennumber.setTitle("已开启的功能(" + dividerIndex  + ")");
			FunctionItem closenumber = displayItems.get(dividerIndex);
			closenumber.setTitle("已关闭的功能(" + (displayItems.size() - dividerIndex - 2) + ")");
		}
		if (fromPos < toPos) {
			if ((fromPos < dividerIndex) && (toPos >= dividerIndex)) {
				// An item crossing downward always lands first in the closed section, whatever
				// toPos is: moving 1 to 4 in [H0, A, B, H1, C, D] gives [H0, B, H1, A, C, D].
				displayItems.add(dividerIndex + 1, temp);
			} else {
				displayItems.add(toPos + 1, temp);
			}
			// Removing at fromPos after inserting at a higher index still hits the original item.
			displayItems.remove(fromPos);
		} else if (((fromPos < dividerIndex) && (toPos < dividerIndex))
				|| ((fromPos > dividerIndex) && (toPos > dividerIndex))) {
			displayItems.add(toPos, temp);
			// The insert at toPos lies before fromPos, so the original now sits at fromPos + 1.
			displayItems.remove(fromPos + 1);
		} else if ((fromPos >= dividerIndex) && (toPos <= dividerIndex)) {
			// A closed item dropped on the divider slot is inserted before the closed header and
			// becomes the last open item: moving 4 to 3 in [H0, A, B, H1, C, D] gives [H0, A, B,
			// C, H1, D].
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
		// A new row is inflated on every call and convertView is ignored, so no visibility change
		// carries over between rows.
		View view = LayoutInflater.from(context).inflate(R.layout.item_sort_drag_layout, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_content);
		TextView dragtextview = (TextView) view.findViewById(R.id.drag_list_item_text);
		FunctionItem fuzhuItem = sourceItems.get(position);

		// 分类标题
		if (fuzhuItem.getSelected() == 2) {
			// The header at 0 is skipped, so dividerIndex follows wherever the closed header is
			// drawn.
			if (position != 0) {
				setDividerIndex(position);
			}
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(fuzhuItem.getTitle());
			view.findViewById(R.id.rl_item).setVisibility(View.GONE);
		} else {
			tv_name.setVisibility(View.GONE);

			int moduleImage = HomeUtils.getModuleIcon(""+fuzhuItem.getFunctionType());
			if (moduleImage == -1) {
				// Unknown function types fall back to a self-defined icon chosen by functionType %
				// 4; type 7, for example, passes 3.
				moduleImage = HomeUtils.getSelfDefineIcon(fuzhuItem.getFunctionType() % 4);
			}
			if (type == 1) {
				Drawable d = null;
				d = context.getResources().getDrawable(moduleImage);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first or nothing would show.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				dragtextview.setCompoundDrawables(d, null, null, null);
				dragtextview.setCompoundDrawablePadding(10);
			} else {
				Drawable d = null;
				d = context.getResources().getDrawable(moduleImage);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				dragtextview.setCompoundDrawables(d, null, null, null);
				dragtextview.setCompoundDrawablePadding(10);
			}
			dragtextview.setText(fuzhuItem.getTitle());

			if (fuzhuItem.getSelected() == 0) {
				// 第一个位置不显示拖动按钮
				if (position != 0) {
					view.findViewById(R.id.drag_list_item_image).setVisibility(View.VISIBLE);
					tv_name.setVisibility(View.GONE);
				}
			} else {
				// Only a row whose selected value is neither 0 nor 2 is hidden as the drag hint,
				// and only at dragPosition while suppressHint is off.
				if ((pendingDrop) && (position == dragPosition) && (!suppressHint)) {
					view.findViewById(R.id.ll_show).setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}
}
