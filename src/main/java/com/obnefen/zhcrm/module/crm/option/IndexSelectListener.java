/*
 * Callback that reports the index of a form item that has just become selected.
 */
package com.obnefen.zhcrm.module.crm.option;

public interface IndexSelectListener {

	public void onIndexSelected(int index);
}
