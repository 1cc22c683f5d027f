/*
 * Main-thread handler that RecordListActivity gives its adapter; it updates lv_record and the
 * title from load results.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.CountBadge;

import java.util.List;

class RecordMessageHandler extends Handler {

	final RecordListActivity activity;

	RecordMessageHandler(RecordListActivity activity){
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 101 marks the last page: loading ends and bottom refresh stays off until the next head
		// refresh.
		case 101:
			activity.lv_record.setLastLoading(true);
			activity.lv_record.setLoading(2);
			activity.lv_record.setBottomRefresh(false);
			break;
		case 102:
			activity.lv_record.setUpdateTime();
			activity.lv_record.setLoading(2);
			break;
		// 5 and 6 match the list types and carry the loaded items in obj; arg1 == 1 shows the add
		// button.
		case 5:
		case 6:
			if (msg.arg1 == 1) {
				activity.titleFragment.setHelpButton(R.drawable.title_add_icon_n, new AddNoticeClickListener(this));
			} else {
				activity.titleFragment.hideHelpButton();
			}
			
			List items = (List) msg.obj;
			// An empty result gets one CountBadge row as a placeholder, and the list is disabled.
			if(items.size() == 0){
				items.add(new CountBadge());
				activity.lv_record.setEnabled(false);
			}else{
				activity.lv_record.setEnabled(true);
			}
			activity.adapter.setItems(items);
			activity.lv_record.setUpdateTime();
			activity.lv_record.setLoading(2);
			break;
		}
	}

}
