/*
 * Closes the filter popup when a finger lifts below lv_filter's bottom while autoRefresh is true;
 * returning true consumes every touch.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.view.MotionEvent;
import android.view.View;

class NoticeFilterTouchListener implements View.OnTouchListener {

	final NoticeMsgListActivity activity;

	NoticeFilterTouchListener(NoticeMsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 手指在筛选界面之外抬起时,关闭筛选界面
		if(activity.autoRefresh){
			int filterHeight = activity.lv_filter.getBottom();
			int touchY = (int) event.getY();
			if(event.getAction() == MotionEvent.ACTION_UP && touchY > filterHeight){
				activity.closeFilterPopup();
			}
		}
		return true;
	}

}
