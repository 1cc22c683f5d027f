/*
 * Confirm handler for the group rename dialog. It checks the typed name, then applies it through
 * setGroupName when getFeEprId() is 1, or otherwise shows a loading dialog and sends it over
 * SocketApi with the group's userId.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class GroupNameDialogListener implements DialogInterface.OnClickListener {

	final GroupTalkActivity.RenameGroupClickListener owner;
	final EditText nameInput;
	
	GroupNameDialogListener(GroupTalkActivity.RenameGroupClickListener rowner, EditText tnameInput){
		this.owner = rowner;
		this.nameInput = tnameInput;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String oldName = owner.activity.groupName;
		// Names of 50 or more characters are rejected, so 49 is the longest accepted; a name equal
		// to the current one takes the empty branch and nothing is sent.
		if (nameInput.getText().toString().length() >= 50) {
			Toast.makeText(owner.activity, "群聊名称限定在50个字符内", Toast.LENGTH_SHORT).show();
		} else if (nameInput.getText().toString().length() == 0) {
			Toast.makeText(owner.activity, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(oldName) && oldName.equals(nameInput.getText().toString())) {
		} else {
			if (UserPreferences.getFeEprId() == 1) {
				owner.activity.setGroupName(nameInput.getText().toString());
			} else {
				owner.activity.loadingDialog = LoadingDialog.showLoadingDialog(null, " 保存中.....");
				SocketApi.getInstance().sendReverseRequest(nameInput.getText().toString(), owner.activity.userId);
			}
			owner.activity.txt_right_groupname.setText(nameInput.getText().toString());
			// groupName is set before any server reply, so GroupTalkReceiver's update_group_name
			// branch stores this new value when the reply count is 1.
			owner.activity.groupName = nameInput.getText().toString();
		}
	}
}
