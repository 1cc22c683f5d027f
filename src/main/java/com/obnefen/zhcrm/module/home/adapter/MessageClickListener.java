/*
 * Posts a message with what 1 and the row position in arg1 to the DragListAdapter's handler when a
 * row's settings icon is clicked.
 */
package com.obnefen.zhcrm.module.home.adapter;

import android.os.Message;
import android.view.View;

// 点击设置图标时，通过handler发送该项的位置
class MessageClickListener implements View.OnClickListener {
	final DragListAdapter adapter;

	final int position;

	MessageClickListener(DragListAdapter adapter, int position) {

		this.adapter = adapter;

		this.position = position;

	}

	@Override
	public void onClick(View v) {

		Message msg = new Message();

		msg.what = 1;

		msg.arg1 = position;
		adapter.handler.sendMessage(msg);

	}

}
