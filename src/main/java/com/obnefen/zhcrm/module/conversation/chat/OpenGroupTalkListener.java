/*
 * Opens GroupTalkActivity for the current chat, passing chatId as "userid" and MsgListActivity's
 * own "userName" extra as "groupName".
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Intent;
import android.view.View;

class OpenGroupTalkListener implements View.OnClickListener {

	final MsgListActivity activity;

	OpenGroupTalkListener(MsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, GroupTalkActivity.class);
		intent.putExtra("userid", activity.chatId);
		intent.putExtra("groupName", activity.getIntent().getStringExtra("userName"));
		activity.startActivity(intent);
	}

}
