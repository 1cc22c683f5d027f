package com.obnefen.zhcrm.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 支持最大高度
 */
public class JYMaxHeightListView extends ListView {
	private int listViewHeight = -1; // listView的最大高
	
	public JYMaxHeightListView(Context context) {
		super(context);
	}
	
	public JYMaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JYMaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getListViewHeight() {
		return listViewHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = heightMeasureSpec;
		// Caps the height at listViewHeight with AT_MOST; the field starts at -1, so no cap
		// applies until a value is set, and a negative value turns the cap
		// off.
		if (listViewHeight > -1) {
			h = View.MeasureSpec.makeMeasureSpec(listViewHeight,
					View.MeasureSpec.AT_MOST);
		}
		// 重新计算控件的宽高
		super.onMeasure(widthMeasureSpec, h);
		
	}
	
	/**
	 * 设置最大高度
	 *
	 * @param maxListViewHeight
	 */
	public void setListViewHeight(int maxListViewHeight) {
		this.listViewHeight = maxListViewHeight;
	}
}
