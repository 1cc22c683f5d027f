package com.obnefen.zhcrm.module.home.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of a DragListView. The list view calls the drag steps (setHidePosition,
 * setDropItemVisible, onDragStarted, exchange, commitExchange, getDraggableCount, getAddPosition);
 * each adapter overrides the hooks under the names it uses for them: the hidden row
 * (setHighlightPosition / setDragPosition), the drop placeholder (setOverlayHidden /
 * setSuppressHint / setLockDrag), the snapshot taken when a drag starts (syncSnapshot /
 * refreshItems / resetWorkingMenus), the move (moveItem) and the end of the drag (onDragEnd /
 * onDrop / onItemDropped).
 */
public abstract class BaseDragAdapter extends BaseAdapter {

	/**
	 * Both hooks get the same position. A subclass overrides whichever one it uses.
	 */
	public void setHidePosition(int position) {
		setHighlightPosition(position);
		setDragPosition(position);
	}

	public void setDropItemVisible(boolean visible) {
		// The same flag goes unchanged to all three placeholder hooks.
		setOverlayHidden(visible);
		setSuppressHint(visible);
		setLockDrag(visible);
	}

	public void onDragStarted() {
		syncSnapshot();
		refreshItems();
		resetWorkingMenus();
	}

	/**
	 * isChange is not passed on. Only moveItem runs, with from and to.
	 */
	public void exchange(int from, int to, boolean isChange) {
		moveItem(from, to);
	}

	public void commitExchange(int from, int to) {
		// The three end hooks run in this order, with their flags fixed here as true, false and
		// true.
		onDragEnd(from, to, true);
		onDrop(from, to, false);
		onItemDropped(from, to, true);
	}

	/** Rows at or after this position cannot be dragged. */
	public int getDraggableCount() {
		// This goes through getItemCount, getConfiguredCount and getShowCount down to getCount, so
		// by default every row can be dragged. Overriding any link changes the result.
		return getItemCount();
	}

	/** The row at this position (a section header) cannot be dragged. */
	public int getAddPosition() {
		return getDividerIndex();
	}

	public int getItemCount() {
		return getConfiguredCount();
	}

	public int getConfiguredCount() {
		return getShowCount();
	}

	public int getShowCount() {
		return getCount();
	}

	public int getDividerIndex() {
		return getFixedCount();
	}

	public int getFixedCount() {
		// -1 matches no row, so by default there is no header that cannot be dragged.
		return -1;
	}

	public void setHighlightPosition(int position) {
	}

	public void setDragPosition(int position) {
	}

	public void setOverlayHidden(boolean isHide) {
	}

	public void setSuppressHint(boolean toggle) {
	}

	public void setLockDrag(boolean lockDrag) {
	}

	public void syncSnapshot() {
	}

	public void refreshItems() {
	}

	public void resetWorkingMenus() {
	}

	public void moveItem(int from, int to) {
	}

	public void onDragEnd(int from, int to, boolean isChange) {
	}

	public void onDrop(int from, int to, boolean outList) {
	}

	public void onItemDropped(int from, int to, boolean result) {
	}
}
