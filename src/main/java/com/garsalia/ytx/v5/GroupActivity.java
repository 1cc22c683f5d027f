/*
 * Lists the user's customer groups and lets them be added, renamed or deleted through dialogs.
 * loadGroups fetches the list from ApiUrls.GROUP_LIST into GroupLoadCallback. The add button, the
 * long-press menu and the dialog listeners all get this activity. The dialogs lead to saveGroup,
 * which picks add, update or delete by which arguments are empty and posts to the matching URL.
 * GroupSaveCallback receives the same id and name.
 */
package com.garsalia.ytx.v5;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.common.ApiUrls;
import com.garsalia.ytx.bean.ContactGroup;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户分组
 * 
 */
public class GroupActivity extends JYActivity {

	@InjectView(id = R.id.lv_group)
	RecordListview lv_group;
	
	/**适配器**/
	GroupAdapter adapter;
	
	/**默认分组**/
	ContactGroup defaultGroup;
	
	/**客户分组**/
	List<ContactGroup> groupList = null;
	
	/**当前选择的分组**/
	int selectedPosition = -1;
	
	final void loadGroups()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The list request carries no parameters.
		HttpRequester.get(ApiUrls.GROUP_LIST, params, new GroupLoadCallback(this));
	}
	
	/**新增或编辑分组的输入框，group为空时为新增**/
	void showEditDialog(ContactGroup group)
	{
		EditText text = new EditText(getActivity());
		text.setSingleLine();
		text.setHint(R.string.str_inputGroupName);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A non-null group pre-fills its name and uses the update title; null means a new group.
		if (group != null) {
			text.setText(group.getName());
			builder.setTitle(R.string.str_updateGroup);
		} else {
			builder.setTitle(R.string.str_addGroup);
		}
		builder.setView(text);
		// Confirmation is wired to the negative slot, labelled btn_positive; the positive slot,
		// labelled btn_negative, only closes the dialog.
		builder.setNegativeButton(R.string.btn_positive, new GroupEditConfirmListener(this, text, group));
		builder.setPositiveButton(R.string.btn_negative, null);
		AlertDialog dialog = builder.create();
		// Touching outside does not dismiss the dialog, so it closes only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**id为空时新增，名称为空时删除，否则修改**/
	void saveGroup(String id, String groupName)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url;
		// TextUtils.isEmpty treats null and "" alike. An empty id with name "Sales" adds a group
		// with formData {"groupName":"Sales"}. Id "5" with an empty name deletes group 5, and id
		// "5" with name "VIP" renames it.
		if (TextUtils.isEmpty(id)) {
			url = ApiUrls.GROUP_ADD;
			try {
				JSONObject object = new JSONObject();
				object.put("groupName", String.valueOf(groupName));
				params.add(new BasicNameValuePair("formData", object.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
				// If the JSON cannot be built, no request is sent.
				return;
			}
		} else if (TextUtils.isEmpty(groupName)) {
			url = ApiUrls.GROUP_DELETE;
			params.add(new BasicNameValuePair("id", id));
		} else {
			url = ApiUrls.GROUP_UPDATE;
			try {
				JSONObject object = new JSONObject();
				object.put("id", id);
				object.put("groupName", groupName);
				params.add(new BasicNameValuePair("formData", object.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
		// All three cases use POST, and each carries only the parameters its branch added.
		HttpRequester.post(url, params, new GroupSaveCallback(this, id, groupName));
	}
	
	/**分组操作菜单**/
	void showGroupMenu(ContactGroup group)
	{
		// Item 0 is edit and item 1 is delete; GroupMenuClickListener gets the tapped index along
		// with the group.
		String[] items = {"编辑分组", "删除分组"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(group.getName());
		builder.setItems(items, new GroupMenuClickListener(this, group));
		builder.show();
	}
	
	/**删除确认**/
	void showDeleteDialog(ContactGroup group)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("删除");
		// str_deltips is a format string, and the group name is filled in as its argument.
		builder.setMessage(String.format(getResources().getString(R.string.str_deltips), group.getName()));
		builder.setNegativeButton(R.string.btn_positive, new GroupDeleteConfirmListener(this, group));
		builder.setPositiveButton(R.string.btn_negative, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_group);
		TitleFragment_Login fragment =(TitleFragment_Login) 
				getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitle("客户分组");
		fragment.setRightImageButton(R.drawable.btn_add_selector, new GroupAddClickListener(this));
		
		// This default group is built locally with id 0 rather than fetched with the others.
		defaultGroup = new ContactGroup();
		defaultGroup.setId(0);
		defaultGroup.setName("默认分组");
		
		adapter = new GroupAdapter(this);
		
		lv_group.setHeadRefresh(true);
		// The list has pull-to-refresh only, with no load-more, since loadGroups fetches
		// everything in one request.
		lv_group.setBottomRefresh(false);
		lv_group.setAdapter(adapter);
		
		lv_group.setListviewListener(new GroupListListener(this));
		
		lv_group.setOnItemClickListener(new GroupItemClickListener(this));
		lv_group.setOnItemLongClickListener(new GroupItemLongClickListener(this));
		
		
		// Groups are loaded last, after the adapter and listeners exist.
		loadGroups();
	}

}
