/*
 * Shows a chat group's members in a grid, along with its name, and keeps the ContactManager store
 * in step when members are added or removed or the group is renamed. Each change follows the same
 * order: update the stored member list or name, save a GroupMessage recording it (only when the
 * store changed, and for removals only while quit is false), then broadcast one of the
 * "com.obnefen.zhcrm" actions. A GroupTalkReceiver for these actions, plus group-creation and sync
 * results, is registered in onCreate and unregistered in onDestroy. New members arrive through
 * onActivityResult and are either written locally or handed to AccountManager, depending on
 * UserSession mode.
 */
package com.garsalia.ytx.v4;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.chat.model.GroupMemberDeleteData;
import com.garsalia.chat.model.GroupMessage;
import com.garsalia.chat.model.GroupNameUpdateData;
import com.garsalia.client.core.AccountManager;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.data.ContactManager;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.view.LoadingDialog;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupTalkActivity extends JYActivity {
	
	@InjectView(id = R.id.gv_showgroup)
	private GridView gv_showgroup; 
	
	@InjectView(id = R.id.btn_delAndExit)
	private Button btn_delAndExit;
	
	@InjectMultiViews(fields = { "linear_groupName", "linear_groupNum" }, ids = { 
			R.id.linear_groupName, R.id.linear_groupNum }, index = 2)
	private LinearLayout linear_groupName, linear_groupNum;
	
	@InjectMultiViews(fields = { "txt_right_groupname", "txt_right_groupNum" }, ids = { 
			R.id.txt_right_groupname, R.id.txt_right_groupNum }, index = 1)
	TextView txt_right_groupname;
	
	@InjectMultiViews(fields = { "txt_right_groupname", "txt_right_groupNum" }, ids = { 
			R.id.txt_right_groupname, R.id.txt_right_groupNum }, index = 1)
	private TextView txt_right_groupNum;
	
	/**
	 * Computed once in onCreate and not recomputed in refreshGroupInfo.
	 */
	public boolean isOwner;//标识群创建人（群主）
	MemberAdapter adapter;
	private TitleFragment_Login titleFragment;
	public boolean selectingMembers = false;
	public boolean saving = false;
	String groupId;
	List<Contact> members;
	String groupName;
	LoadingDialog loadingDialog;
	String ownerId;//群创建人（群主）
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.v4_activity_grouptalk);
		titleFragment=(TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		// Creating the dialog here means the field is non-null before refreshGroupInfo can dismiss
		// it; it is dismissed again at the end of this method.
		loadingDialog = LoadingDialog.show(null, " 保存中.....");
	
		linear_groupName.setOnClickListener(new GroupNameClickListener(this));
		btn_delAndExit.setOnClickListener(new DeleteGroupListener(this));
		// The group id comes from the "userid" extra; every ContactManager lookup below is keyed
		// by it.
		groupId=this.getIntent().getStringExtra("userid");
		members=ContactManager.getInstance().getGroupMembers(groupId);
		adapter=new MemberAdapter(this);
		//群创建人（群主）id
		ownerId = ContactManager.getInstance().getGroupOwnerId(groupId);
		// The current user's id is the receiver of equals, so a null ownerId (a group with no
		// stored owner) just makes isOwner false.
		isOwner = JYApplication.getInstance().currentUser.getUserId().equals(ownerId);
		gv_showgroup.setAdapter(adapter);
		gv_showgroup.setOnItemClickListener(new MemberItemClickListener(this));
		
		// Reset on each creation; while quit stays false, removeMember also saves a removal
		// GroupMessage.
		quit = false;
		groupName = ContactManager.getInstance().getGroupName(groupId);
		txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obnefen.zhcrm.create_group_talk");
		filter.addAction("com.obnefen.zhcrm.add_group_user");
		filter.addAction("com.obnefen.zhcrm.del_group_user");
		filter.addAction("com.obnefen.zhcrm.update_group_name");
		filter.addAction("com.obnefen.zhcrm.syncmsg_result");
		
		// The receiver field is initialised before onCreate runs, so it is non-null here; it must
		// be unregistered in onDestroy.
		registerReceiver(receiver, filter);
		
		titleFragment.setTitle("群组信息(" + members.size() + "人)");
		
		loadingDialog.dismiss();
	}
	
	//邀请添加成员
	private void addMembers(String groupId, String userids, String names) {
		System.out.println(userids);
		Intent intent = new Intent("com.obnefen.zhcrm.add_group_user");
		// Joins existing member ids, each followed by a comma, and then the new ids. For example,
		// members a,b with userids "c,d" give "a,b,c,d".
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < members.size(); i++) {
			stringBuffer.append(members.get(i).getUserId());
			stringBuffer.append(",");
		}
		stringBuffer.append(userids);
		
		ContactManager.getInstance().updateGroupMembers(groupId, stringBuffer.toString());
		
		// The message carries the added people's names; the full id list is set separately, and
		// the group name only when it is non-empty.
		GroupMessage groupMsg = GroupMessage.createAddMemberMessage(this.groupId, names);
		if (!TextUtils.isEmpty(groupName))
			groupMsg.setGroupName(groupName);
		groupMsg.setMemberIds(stringBuffer.toString());
		ContactManager.getInstance().saveGroupMessage(groupMsg);
		intent.putExtra("groupId", groupId);
		// Only the group id travels with the broadcast; the receiver registered by this activity
		// also listens for this action.
		sendBroadcast(intent);
	}
	
	/**
	 * Rereads members and name from ContactManager instead of trusting the fields, dismisses any
	 * saving dialog shown in onActivityResult, then redraws the grid, title and name label.
	 */
	public final void refreshGroupInfo() {

		members = ContactManager.getInstance().getGroupMembers(this.groupId);
		loadingDialog.dismiss();
		adapter.notifyDataSetChanged();
		titleFragment.setTitle("聊天信息(" + members.size() + "人)");
		groupName = ContactManager.getInstance().getGroupName(groupId);
		txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);
	}

	/**
	 * 修改群名称
	 * 
	 * @param name
	 */
	public final void updateGroupName(String name) {
		// Order matters: the store is renamed first, then the rename message is saved, then the
		// broadcast carries the id and the new name. The name is not checked for emptiness here.
		groupName = name;
		ContactManager.getInstance().updateGroupName(groupId, groupName);
		
		GroupMessage groupMsg = GroupMessage.createRenameMessage(groupId, groupName);
		ContactManager.getInstance().saveGroupMessage(groupMsg);
		
		Intent intent = new Intent("com.obnefen.zhcrm.update_group_name");
		GroupNameUpdateData updateData = new GroupNameUpdateData();
		updateData.init();
		updateData.setGroupId(groupId);
		updateData.setGroupName(groupName);
		intent.putExtra("data", updateData);
		sendBroadcast(intent);
	}
		
	private BroadcastReceiver receiver = new GroupTalkReceiver(this);
	boolean quit;
	/**
	 * 移除群成员
	 * 
	 * @param memberId
	 * @param groupId
	 */
	public final void removeMember(String memberId, String groupId) {
		// Built before the list is rebuilt and broadcast even when the store is left unchanged
		// below.
		GroupMemberDeleteData data = new GroupMemberDeleteData();
		data.init();
		data.setGroupId(groupId);
		data.setMemberId(memberId);
				
		// Keeps every member except memberId. A comma follows each kept id unless it sits at the
		// last index, so removing the last member leaves a trailing comma. For example, removing c
		// from a,b,c gives "a,b,", which the next block trims to "a,b".
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < this.members.size(); i++) {
			if (!memberId.equals(this.members.get(i).getUserId())) {
				stringBuffer.append(this.members.get(i).getUserId());
				if (i != this.members.size() - 1)
					stringBuffer.append(",");
			}
		}
		// If nobody remains, for example after removing the only member, the store update and
		// message are skipped but the broadcast still goes out.
		if (!TextUtils.isEmpty(stringBuffer)) {
			int pos = stringBuffer.lastIndexOf(",");
			if (pos == stringBuffer.length() - 1)
				stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
			ContactManager.getInstance().updateGroupMembers(groupId, stringBuffer.toString());
			if (!quit) {
				GroupMessage groupMsg = GroupMessage.createRemoveMemberMessage(groupId, memberId);
				groupMsg.setMemberIds(stringBuffer.toString());
				if (!TextUtils.isEmpty(groupName))
					groupMsg.setGroupName(groupName);
				ContactManager.getInstance().saveGroupMessage(groupMsg);
			}	
		}

		
		Intent intent = new Intent("com.obnefen.zhcrm.del_group_user");
		intent.putExtra("data", data);
		sendBroadcast(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 1 paired with resultCode 1 is handled; any other result is ignored.
		if (requestCode == 1 && resultCode == 1) {
			ArrayList<Contact> datas = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			// Drops picked contacts who are already members. Only the first match per member is
			// removed, so a member picked twice keeps one copy. For example, members a,b with
			// picks b,c leave c.
			for (Contact u : this.members) {
				Iterator<Contact> iter = datas.iterator();
				while (iter.hasNext()) {
					if (iter.next().getUserId().equals(u.getUserId())) {
						iter.remove();
						break;
					}
				}
			}
			// If every pick was already a member, a dialog explains this and nothing is stored or
			// sent.
			if (datas.size() == 0) {
				DialogBuilder.show(this, "当前联系人已存在");
				return;
			}
			// Ids and names are joined in the same order with no trailing comma, for example
			// "c,d".
			StringBuffer userIds = new StringBuffer();
			StringBuffer names = new StringBuffer();
			int index = 0;
			for (Contact u : datas) {
				userIds.append(u.getUserId());
				names.append(u.getName());
				if (index != datas.size() - 1) {
					userIds.append(",");
					names.append(",");
				}
				index++;
			}
			JYApplication.getInstance().currentContext = this;
			// In mode 1, members are added to the local store and broadcast directly. Otherwise a
			// saving dialog is shown and AccountManager receives the ids; nothing is stored
			// locally on this path, and refreshGroupInfo is what dismisses the dialog.
			if (UserSession.getMode() == 1) {
				addMembers(this.groupId, userIds.toString(), names.toString());
			} else {
				loadingDialog = LoadingDialog.show(null, " 保存中.....");
				
				AccountManager.getInstance().addGroupMembers(userIds.toString(), this.groupId);
			}
			
		}
	}
		
	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate before the superclass tears the activity
		// down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}


}
