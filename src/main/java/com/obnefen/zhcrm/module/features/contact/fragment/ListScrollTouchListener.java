/*
 * Shows the side bar while the list is being dragged. Each move event cancels the pending
 * hideSideBarTask and posts it again, so the bar hides 2 seconds after the last move.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.view.MotionEvent;
import android.view.View;

class ListScrollTouchListener implements View.OnTouchListener {
	final AddressBookContentFragment fragment;
	
	ListScrollTouchListener(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (fragment.sideBar.getVisibility() != View.VISIBLE) {
				fragment.sideBar.clearAnimation();
				fragment.sideBar.setVisibility(View.VISIBLE);
				fragment.sideBar.show(400);
			}
			// 移除消息队列中的hideSideBarTask
			// 延时2s消失
			fragment.handler.removeCallbacks(fragment.hideSideBarTask);
			fragment.handler.postDelayed(fragment.hideSideBarTask, 2000);
		}
		// Returning false leaves the event unconsumed, so the list still receives it and scrolls.
		return false;
	}
}
