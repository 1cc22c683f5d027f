/*
 * Receiver bound to one GroupTalkActivity that dispatches group events by action string and
 * updates that activity's shared fields and member view. Several branches dismiss loadingDialog,
 * so they expect a dialog shown earlier, as the rename and leave listeners do.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.module.sync.model.GroupNameUpdate;

class GroupTalkReceiver extends BroadcastReceiver {

	final GroupTalkActivity activity;

	GroupTalkReceiver(GroupTalkActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			String action = intent.getAction();
			if("com.obnefen.zhcrm.create_group_talk".equals(action)){//创建群聊
				
			}else if("com.obnefen.zhcrm.add_group_user".equals(action)){//添加群成员
				String groupId = intent.getStringExtra("groupId");
				// An empty groupId in the reply counts as a failed add.
				if(TextUtils.isEmpty(groupId)){
					activity.loadingDialog.dismiss();
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
				}else{
					//通知会话列表刷新数据
					activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
					activity.refreshMembers();
				}
			}else if("com.obnefen.zhcrm.del_group_user".equals(action)){//移出群成员
				// localOnly comes from GroupSaveClickListener when the user leaves: the group is
				// deleted locally and HomeActivity_v5 is brought up with CLEAR_TOP. Otherwise
				// another member was removed and the list just refreshes.
				if(activity.localOnly){
					DBManager.getInstance().deleteGroup(activity.userId);
					//通知会话列表刷新数据
					Intent intent2 = new Intent("com.obnefen.zhcrm.refresh_conversationlist");
					activity.loadingDialog.dismiss();
					activity.sendBroadcast(intent2);

					Intent intent3 = new Intent(activity, HomeActivity_v5.class);
					intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent3);
				}else{
					activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
					activity.refreshMembers();
				}
			}else if("com.obnefen.zhcrm.update_group_name".equals(action)){//更新群组信息
				GroupNameUpdate groupNameUpdate = (GroupNameUpdate) intent.getSerializableExtra("data");
				activity.loadingDialog.dismiss();
				// A count of 1 means the rename succeeded; groupName was already set by the rename
				// listener, so that value is what gets saved.
				if(groupNameUpdate.getCount() == 1){
					DBManager.getInstance().updateGroupName(activity.userId, activity.groupName);
					activity.refreshMembers();
				}else{
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}else if("com.obnefen.zhcrm.syncmsg_result".equals(action)){//同步群成员
				// The first group user in the database is taken as creator; isOwner compares it
				// with the logged-in user, and a null creator changes nothing.
				activity.creatorId = DBManager.getInstance().getFirstGroupUser(activity.userId);
				if(activity.creatorId != null){
					activity.isOwner = JYApplication.getInstance().userInfo.getUserId().equals(activity.creatorId);
					activity.refreshMembers();
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
