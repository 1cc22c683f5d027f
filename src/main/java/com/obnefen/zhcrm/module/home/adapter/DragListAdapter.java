/*
 * Backs a drag-sortable list of FunctionItem rows split into a configured part and an unconfigured
 * part, each opened by a header row drawn whenever selected is 2. getView renders dataList
 * directly and, on meeting a header past position 0, records that position as configuredCount, so
 * the boundary is learned while binding. A drag copies dataList into items with syncSnapshot, then
 * moveItem rearranges items and rebuilds dataList from it. The toggle button and moveToConfigured
 * instead edit dataList in place and refresh. Each move path rewrites the two header titles with
 * fresh counts.
 */
package com.obnefen.zhcrm.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FunctionItem;

import java.util.ArrayList;

public class DragListAdapter extends BaseDragAdapter {

	@Override
	public int getFixedCount() {
		return 0;
	}

	/**
	 * Working order during a drag, filled only by syncSnapshot, so getItemAt and moveItem need a
	 * prior syncSnapshot call.
	 */
	private ArrayList<FunctionItem> items = new ArrayList<FunctionItem>();

	private Context context;

	private ArrayList<FunctionItem> dataList;

	// 保存已配置的项数（拖拽时使用）
	private volatile int configuredCount = 0;

	// 显示模式：为1时使用卡片图标，否则使用功能图标
	private int mode = 0;

	// 该位置的已配置项会隐藏内容区域
	private int highlightPosition = -1;

	/**
	 * Receives the settings-icon messages that MessageClickListener posts, which is why it is
	 * package-visible.
	 */
	Handler handler;
	
	// 为true时才隐藏highlightPosition对应项的内容区域
	private boolean needRefresh = true;

	// 为true时不隐藏highlightPosition对应项的内容区域
	private boolean isHide = false;

	/**
	 * The caller's list is kept by reference, so every move and toggle below changes that list in
	 * place; configuredCount stays 0 until getView meets the second header or setConfiguredCount
	 * runs.
	 */
	public DragListAdapter(Context context, ArrayList<FunctionItem> dataList, Handler handler, int mode) {
		this.context = context;
		this.dataList = dataList;
		this.handler = handler;
		this.mode = mode;
		this.configuredCount = 0;
	}

	// 此处需要重新设置已配置的项数
	public void setConfiguredCount(int count) {
		configuredCount = count;
	}

	@Override
	public void setHighlightPosition(int position) {
		this.highlightPosition = position;
	}

	public FunctionItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public void syncSnapshot() {
		// Copies references only, so setSelected and setTitle on snapshot items also change the
		// rows in dataList.
		items.clear();
		for (FunctionItem item : dataList) {
			items.add(item);
		}
	}

	// 用items来控制移动
	public void moveItem(int target, int goal) {
		// dataList stays empty until the loop at the end refills it from items in the new order.
		dataList.clear();
		FunctionItem item = getItemAt(target);

		if (target < configuredCount && goal >= configuredCount) {// 如果是拖动到未配置区域，则该项isSelected设为0
			item.setSelected(0);
			items.get(0).setTitle("已配置8/" + (configuredCount - 2));
			items.get(configuredCount).setTitle("未配置" + (items.size() - configuredCount));
		} else if (target >= configuredCount && goal < configuredCount) {// 如果是拖回已配置区域，则该项isSelected设为1
			item.setSelected(1);
			// While the dragged row is below the boundary the unconfigured header sits one row up.
			items.get(0).setTitle("已配置8/" + (configuredCount - 1));
			items.get(configuredCount - 1).setTitle("未配置" + (items.size() - configuredCount - 1));
		}

		if (target < goal) {
			if (goal >= configuredCount) {
				// Any drop at or past the boundary lands right after the unconfigured header,
				// whatever goal is; with configuredCount 3 and items [H,A,B,H,C,D], moveItem(1,4)
				// inserts A at 4 and removes index 1, giving [H,B,H,A,C,D].
				items.add(configuredCount + 1, item);
				if (configuredCount + 1 <= target) {
					target++;
				}
			} else
			{
				// Inserting at goal+1 puts the item after the row at goal, because the original
				// above it is removed next; [H,A,B,C] with moveItem(1,2) becomes [H,B,A,C].
				items.add(goal + 1, item);
			}
			// Removing after inserting uses target, shifted by one when the insertion index is at or
			// below it, so target still points at the original.
			items.remove(target);
		} else {
			// Moving up, the insertion pushes the original from target to target+1; [H,A,B,C] with
			// moveItem(3,1) becomes [H,C,A,B].
			items.add(goal, item);
			items.remove(target + 1);
		}

		for (FunctionItem it : items) {
			dataList.add(it);
		}
	}

	@Override
	public void onDragEnd(int target, int goal, boolean isChange) {
		// Positions are already applied by moveItem; this only re-enables hiding of the
		// highlighted row.
		needRefresh = true;
	}

	@Override
	public void setOverlayHidden(boolean isHide) {
		this.isHide = isHide;
	}

	// 获取已配置的项数
	public int countSelected() {
		// Counts every row whose selected value is nonzero, so header rows marked 2 are included.
		int count = 0;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getSelected() != 0) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getConfiguredCount() {
		return configuredCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for each position, so visibility changes made below never carry
		// over to another position.
		View view = LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);


		TextView title = (TextView) view.findViewById(R.id.tv_content);

		TextView text = (TextView) view.findViewById(R.id.drag_list_item_text);

		ImageView img = (ImageView) view.findViewById(R.id.iv_setting);

		final FunctionItem item = dataList.get(position);

		if (mode == 0) {
			img.setVisibility(View.GONE);
		} else {
			
			if(item.getFunctionType() == 1|| item.getFunctionType() == -1){
				img.setVisibility(View.GONE);
			}else{
				img.setVisibility(View.GONE);
			}
		}

		// The settings icon reports this row's position through the handler.
		img.setOnClickListener(new MessageClickListener(this, position));

		ImageView imgClick = (ImageView) view.findViewById(R.id.iv_click);
		ToggleClickListener tcl = new ToggleClickListener(item, position);
		imgClick.setOnClickListener(tcl);
		if (item.getSelected() == 1)// 若已选中，设置为删除标为，否则设置为加号
		{
			imgClick.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_del));
		} else {

			img.setVisibility(View.GONE);
			imgClick.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_config_add)); 
		}

		if (item.getSelected() == 2) {
			if (position != 0) {
				// Only a header past position 0 marks the boundary; headers at 0 and 4 give
				// configuredCount 4.
				setConfiguredCount(position);
			}
			
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
			view.findViewById(R.id.rl_item).setVisibility(View.GONE);
		}

		else {
			Drawable drawable;
			if (mode == 1) {
				drawable = context.getResources().getDrawable(FunctionItem.cardIconForType(item.getFunctionType()));
			} else {
				drawable = context.getResources().getDrawable(FunctionItem.iconForFunction(item.getFunctionType()));
			}
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or nothing shows.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			// 在图片的右边显示为标题
			text.setCompoundDrawables(drawable, null, null, null);

			// 设置图片和标题之间的间距
			text.setCompoundDrawablePadding(10);

			text.setText(item.getTitle());
			if (item.getSelected() == 0) {
				if (position != 0)
				{
					// Unselected rows hide their drag image and title text.
					view.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
					title.setVisibility(View.GONE);
				}
			} else {
				if (needRefresh) {
					if (position == highlightPosition && isHide == false) {
						// The row being dragged keeps its space but shows no content until hiding
						// is turned off.
						view.findViewById(R.id.ll_show).setVisibility(View.INVISIBLE);
					}

				}

			}

		}
		return view;
	}
	
	/**
	 * Flips a row between the two parts on tap and moves it to index configuredCount in dataList.
	 */
	class ToggleClickListener implements View.OnClickListener {
		private FunctionItem item;

		private int position;

		public ToggleClickListener(FunctionItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With headers at 0 and 4 and three selected rows, countSelected gives 5, so
			// configuredCount becomes 4, the second header's index.
			configuredCount = countSelected() - 1;
			if (item.getSelected() == 0){
				
				item.setSelected(1);
				dataList.get(0).setTitle("已配置8/" + configuredCount);
				dataList.get(configuredCount).setTitle("未配置" + (dataList.size() - configuredCount -2));
				dataList.remove(position);
				dataList.add(configuredCount, item);	
				
			} else{
				item.setSelected(0);
				dataList.get(0).setTitle("已配置8/" + (configuredCount -2));
				dataList.get(configuredCount).setTitle("未配置" + (dataList.size() - configuredCount));
				dataList.remove(position);
				// One index serves both directions: tapping the row after the header in
				// [H,A,B,C,H,D,E] puts it before the header; tapping A shifts the header up to 3,
				// so A lands just after it.
				dataList.add(configuredCount, item);
			}
			// The refresh re-runs getView, which re-derives configuredCount from where the second
			// header now sits.
			notifyDataSetChanged();
		}
	}

	// 点击添加时，直接移到配置区域
	// goal为1时已配置标题显示上限3，否则为8
	public void moveToConfigured(int target, int goal) {
		// Uses the stored configuredCount as it is, so getView must already have found the
		// boundary; the item is removed below the header, then inserted just above it.
		FunctionItem item = dataList.get(target);
		if (goal == 1) {
			dataList.get(0).setTitle("已配置3/" + configuredCount);
		} else {
			dataList.get(0).setTitle("已配置8/" + configuredCount);
		}
		item.setSelected(1);
		dataList.get(configuredCount).setTitle("未配置" + (dataList.size() - configuredCount -2));
		dataList.remove(target);
		dataList.add(configuredCount, item);
		notifyDataSetChanged();
	}
}
