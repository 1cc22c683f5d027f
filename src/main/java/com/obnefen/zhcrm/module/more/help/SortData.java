/*
 * Plain holder for a function list and the counts of its open and closed entries.
 * SortSettingActivity uses the open count to place the closed header at openCount + 1.
 */
package com.obnefen.zhcrm.module.more.help;

import com.obnefen.zhcrm.bean.FunctionItem;

import java.util.ArrayList;

public class SortData {
	private ArrayList<FunctionItem> items;
	private int openCount = 0;
	private int closedCount = 0;
	
	
	public ArrayList<FunctionItem> getItems() {
		return items;
	}
	public void setOpenCount(int openCount) {
		this.openCount = openCount;
	}
	public void setItems(ArrayList<FunctionItem> items) {
		this.items = items;
	}
	public int getOpenCount() {
		return openCount;
	}
	public void setClosedCount(int closedCount) {
		this.closedCount = closedCount;
	}
	public int getClosedCount() {
		return closedCount;
	}
	
	
}
