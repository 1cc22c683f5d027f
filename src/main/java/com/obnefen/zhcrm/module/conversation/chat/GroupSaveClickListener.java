/*
 * Confirm handler for leaving the group. It sets localOnly, then either calls removeMember
 * directly when getFeEprId() is 1, or shows a loading dialog and sends the request through
 * SocketApi.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.DialogInterface;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class GroupSaveClickListener implements DialogInterface.OnClickListener {

	final GroupTalkActivity.DeleteGroupClickListener holder;

	GroupSaveClickListener(GroupTalkActivity.DeleteGroupClickListener holder){
		this.holder = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// localOnly must be set first so GroupTalkReceiver's del_group_user branch deletes the
		// group locally and returns to HomeActivity_v5.
		holder.activity.localOnly = true;
		if(UserPreferences.getFeEprId() == 1){
			holder.activity.removeMember(JYApplication.getInstance().userInfo.getUserId(), holder.activity.userId);
		}else{
			// Loading
			holder.activity.loadingDialog = LoadingDialog.showLoadingDialog(null, " 保存中.....");
			SocketApi.getInstance().sendNotice(JYApplication.getInstance().userInfo.getUserId(), holder.activity.userId);
		}
	}

}
