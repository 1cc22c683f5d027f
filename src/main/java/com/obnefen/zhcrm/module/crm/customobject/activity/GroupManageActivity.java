/*
 * Shows a list of groups and lets the user add, rename or delete them. onCreate puts an add button
 * in the title bar, binds GroupAdapter over the groups list and posts the group list request.
 * Group requests here go through postGroupRequest, which passes tipMsgFlag to a GroupListCallback.
 * On every bind, each row gets new edit and delete listeners: the edit listener holds the row
 * position and the delete listener holds the group object. showInputDialog serves both add and
 * edit, and fills in the current name only when editing.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GroupManageActivity extends JYActivity {
	@InjectView(id = R.id.lv_group)
	private ListView lv_group;
	private TitleFragment_Login titleFragment;
	
	/**
	 * The list object the adapter was built over in onCreate.
	 */
	List<JSONObject> groups;
	GroupAdapter groupAdapter;
	Handler reloadHandler;
	/**
	 * Mode flags passed to showInputDialog and then on to GroupNameConfirmListener.
	 */
	int MODE_ADD = 1, MODE_EDIT = 2;

	class GroupAdapter extends CommonAdapter<JSONObject> {
		final GroupManageActivity activity = GroupManageActivity.this;

		public GroupAdapter(Context context, List<JSONObject> datas, int itemLayoutResId) {
			super(context, datas, itemLayoutResId);
		}

		@Override
		public void convert(ViewHolder holder, JSONObject item, int position) {
			// Delegates to bindItem with the same arguments.
			bindItem(holder, item, position);
		}
		
		public void bindItem(ViewHolder holder, JSONObject group, int position) {
			// 取视图
			TextView tv_group = (TextView) holder.findView(R.id.tv_group);
			ImageView iv_edit = (ImageView) holder.findView(R.id.iv_edit);
			ImageView iv_delete = (ImageView) holder.findView(R.id.iv_delete);
			
			// 填数据
			tv_group.setText(group.optString("groupName"));
			
			// 设置监听
			iv_edit.setOnClickListener(new GroupEditClickListener(this, position));
			// Listeners are created on every bind because position and group change when the row
			// view is reused.
			iv_delete.setOnClickListener(new GroupDeleteClickListener(this, group));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_manage_activity);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("分组管理");
		titleFragment.setHelpButton(R.drawable.title_add_icon_n, new GroupAddClickListener(this));
		
		groups = new ArrayList<JSONObject>();
		groupAdapter = new GroupAdapter(getSelf(), groups, R.layout.group_manage_item);
		lv_group.setAdapter(groupAdapter);
		// Initial load with an empty parameter list, with tipMsgFlag set to true.
		postGroupRequest(ApiConfig.GROUP_LIST, new ArrayList<NameValuePair>(), true);
	}
	
	/**
	 * position is only read here in MODE_EDIT, but it is still passed to the confirm listener in
	 * either mode.
	 */
	final void showInputDialog(int mode, String defaultValue, String dialogTitle, int position) {
		View view = LayoutInflater.from(getSelf()).inflate(R.layout.input_dialog, null);
		EditText et_input = (EditText)view.findViewById(R.id.et_input);
		et_input.setSingleLine();
		// defaultValue appears only as a hint; in edit mode the current name is set as text as
		// well, which hides that hint.
		et_input.setHint(defaultValue);
		if (mode == MODE_EDIT) {
			JSONObject group = groups.get(position);
			et_input.setText(group.optString("groupName"));
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(getSelf());
		dialog.setView(view);
		dialog.setTitle(dialogTitle);
		// The positive slot holds 取消 with no listener, and the negative slot holds 确认 with the
		// confirm listener, so the labels show which button acts.
		dialog.setPositiveButton("取消", null);
		dialog.setNegativeButton("确认", new GroupNameConfirmListener(this, et_input, mode, position));
		dialog.show();
	}
	
	final void postGroupRequest(String api, ArrayList<NameValuePair> params, boolean tipMsgFlag) {
		// Uses postAsync rather than the postAsyncNoProgress used by the list screens.
		NetUtils.postAsync(api, params, new GroupListCallback(this, tipMsgFlag));
	}
}
