/*
 * Title-bar click handler that RecordMessageHandler installs when a list load reports arg1 == 1;
 * it opens AddNoticeActivity from that handler's RecordListActivity.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.work.option.AddNoticeActivity;

class AddNoticeClickListener implements View.OnClickListener {

	final RecordMessageHandler handler;

	AddNoticeClickListener(RecordMessageHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		Intent addIntent = new Intent(handler.activity, AddNoticeActivity.class);
		handler.activity.startActivity(addIntent);
	}

}
