/*
 * Lets the user view and change the people attached to an object record, shown as an owner header
 * above two member grids. onCreate reads the owner id, two comma-separated id lists and the mode
 * flags from the launching intent, then gives each grid its own adapter and item listener. onClick
 * interprets a grid position: it may open a contact picker, switch an adapter's delete mode, open
 * a contact's details or start a deletion. Picker results return through onActivityResult.
 * submitMembers posts either an add or a delete request, and SaveMembersCallback receives the
 * response.
 */
package com.garsalia.ytx.v5;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.HeadImageLoader;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.log.Logger;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.view.MultiGridView;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.data.ContactManager;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v2.SelectContactsActivity;
import com.garsalia.ytx.v4.ContactsDetailsActivity;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ObjectChooseUserActivity extends JYActivity {
	@InjectView(id = R.id.gv_member)
	private MultiGridView gv_member_principal;
	@InjectView(id = R.id.gv_member_relevant)
	private MultiGridView gv_member_relevant;
	@InjectView(id = R.id.img_head)
	private ImageView img_head;
	@InjectView(id = R.id.txt_userName)
	private TextView txt_userName;
	@InjectView(id = R.id.lin_head)
	private LinearLayout lin_head;

	private TitleFragment_Login titleFragment;
	private int wpId; //工作计划Id

	private boolean busy = false;

	/**
	 * Grid positions are read against this list: below its size is a member, its size is the add
	 * button, and one past it is the delete button. onClick ignores every click while the list is
	 * null.
	 */
	List<Contact> members = null;
	List<Contact> principalMembers = null;
	List<Contact> relevantMembers  =null;
	/**
	 * Set by a long click just before submitMembers(true), which deletes the member at this index;
	 * -1 means none has been chosen.
	 */
	int selectedIndex = -1;

	int mode = 0;//模式：1--编辑，3--对编辑能力作了限制的普通员工
	boolean addUserMode =false;
	/**
	 * Read from the intent extra "type" (0 if absent). A value of 1 selects the principal adapter
	 * and sends type "1"; any other value selects the relevant adapter and sends type "2".
	 */
	int userType ;

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the contact picker that onClick starts; a result with no data is
		// ignored.
		if(requestCode == 1 && data!=null) // 选择联系人
		{
			selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if(selectedContacts == null || selectedContacts.isEmpty())
			{
				return;
			}
			// Drops picked contacts whose user id is already in members. The i-- after remove
			// keeps the index on the element that slid into slot i. For example, picking [A,B,C]
			// with B already present removes B at i=1 and then checks C at i=1.
			for(int i = 0; i<selectedContacts.size(); i++){
				for(Contact contact:members){
					if(contact.getUserId().equals(selectedContacts.get(i).getUserId())){
						selectedContacts.remove(i);
						i--;
						break;
					}
				}
			}
			Logger.debug("contactList is empty: " + selectedContacts.isEmpty());
			// Posts only when at least one new contact remains, so picking nothing but existing
			// members sends no request.
			if(!selectedContacts.isEmpty())
			{
				submitMembers(false);
			}
		}
	}

	String choosePerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_fragment_edit_member);

		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

		// AddUser true gives mode 1, where editing is allowed. An absent or false extra gives mode
		// 3, in which onClick blocks adding and neither long clicks nor the delete button act.
		addUserMode = getIntent().getBooleanExtra("AddUser", false);
		if(addUserMode)
			mode = 1;
		else
			mode = 3;

		ownerId=getIntent().getStringExtra("ownerId");

		// 加载负责人的联系人信息
		String[] fuzeren = new String[1];
		fuzeren[0] = ownerId;

		// The header is filled only when the owner id resolves to a contact; otherwise it keeps
		// its layout defaults and gets no click listener.
		List<Contact> members2 = ContactManager.getInstance().getContactsByIds(fuzeren);
		if (members2 != null && members2.size() > 0) {
			Contact contact = members2.get(0);
			HeadImageLoader.load(contact.getUserId(), img_head);
			txt_userName.setText(contact.getName());
			lin_head.setOnClickListener(new HeadClickListener(this));
		}
		userType=getIntent().getIntExtra("type", 0);
		titleFragment.setTitle("相关人");
		// 1根据id得到负责人和相关人
		principalMembers=ContactManager.getInstance().getContactsByIds(getIntent().getStringExtra("input.list").split(","));
		// Like the principal list above, the relevant ids arrive as one comma-separated string;
		// for example, "12,15" yields two lookups.
		relevantMembers=ContactManager.getInstance().getContactsByIds(getIntent().getStringExtra("input.list2").split(","));
		// 2设置适配器
		principalAdapter = new MemberGridAdapter(this, principalMembers, 1);
		gv_member_principal.setAdapter(principalAdapter); 
		gv_member_principal.setOnItemClickListener(principalClickListener);

		// Built with 0 where the principal adapter gets 1; both adapters are driven by the same
		// onClick logic.
		relevantAdapter = new MemberGridAdapter(this, relevantMembers, 0);
		gv_member_relevant.setAdapter(relevantAdapter); 
		gv_member_relevant.setOnItemClickListener(relevantClickListener);

	}

	// 相关人点击监听
	private AdapterView.OnItemClickListener relevantClickListener = new RelevantItemClickListener(this);
	// 负责人点击监听
	private AdapterView.OnItemClickListener principalClickListener = new PrincipalItemClickListener(this);

	// 删除或添加联系人
	private void submitMembers(boolean delete) {
		// With delete true, sends the one member at selectedIndex to the delete endpoint. With
		// false, joins every id in selectedContacts into one add request. Both carry wpId, the
		// type and the object, type and data ids from the launching intent.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("wpId", wpId + ""));  //工作计划Id
		final String url;
		if (!delete) {
			if (selectedContacts == null || selectedContacts.isEmpty()) {
				return;
			}
			// Joins ids with commas and no trailing separator; for example, ids 7 and 9 give
			// "7,9".
			boolean first = true;
			String memberIds = "";
			for (Contact contact : selectedContacts) {
				if (!first) {
					memberIds += "," + contact.getUserId();
				} else {
					memberIds += contact.getUserId();
					first = false;
				}
			}
			
			if(userType==1){
				nvps.add(new BasicNameValuePair("type", "1"));
			}else{
				nvps.add(new BasicNameValuePair("type", "2"));
			}
			
			nvps.add(new BasicNameValuePair("objectId", this.getIntent().getStringExtra("objectId")));
			nvps.add(new BasicNameValuePair("objectTypeId", this.getIntent().getStringExtra("typeId")));
			nvps.add(new BasicNameValuePair("objectDataId", this.getIntent().getStringExtra("dataId")));
			nvps.add(new BasicNameValuePair("dataUserIds", memberIds));
			url = ApiUrls.ADD_OBJECT_USERS;
		} else {
			if(userType==1){
				nvps.add(new BasicNameValuePair("type", "1"));
			}else{
				nvps.add(new BasicNameValuePair("type", "2"));
			}
			
			nvps.add(new BasicNameValuePair("objectId", this.getIntent().getStringExtra("objectId")));
			nvps.add(new BasicNameValuePair("objectTypeId", this.getIntent().getStringExtra("typeId")));
			nvps.add(new BasicNameValuePair("objectDataId", this.getIntent().getStringExtra("dataId")));
			nvps.add(new BasicNameValuePair("dataUserIds", members.get(selectedIndex).getUserId()));
			url = ApiUrls.DELETE_OBJECT_USERS;	
		
		}

		// The request is asynchronous and no field changes here, so any follow-up after the
		// response is up to SaveMembersCallback.
		HttpRequester.request(url, nvps, new SaveMembersCallback(this, delete));
	}

	// 点击了某一项
	final void onClick(int position, boolean longClick) {
		if (members == null) {
			return;
		}
		// Long clicks act only in mode 1. On a member other than the logged-in user, they delete
		// it at once. On the add or delete button position, they switch the userType-chosen
		// adapter out of delete mode.
		if (longClick) { // 长按编辑区域某一项
			if (mode != 1) { // 1编辑模式
				return;
			}
			if (position < members.size()) {
				if (!getJYApplication().loginUser.getUserId().equals(members.get(position).getUserId())) {
					selectedIndex = position;
					submitMembers(true);
				}
			} else{
				if(userType==1){
					principalAdapter.setDeleteMode(false);
					principalAdapter.notifyDataSetChanged();
				}else{
					relevantAdapter.setDeleteMode(false);
					relevantAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (position == members.size()) { // add button clicked
				if (mode == 3) { // 普通用户不能添加群成员
					return;
				}
				// Caps the list at 50 and lets the picker choose only the remaining slots; for
				// example, 42 members gives maxChoiceCount 8.
				if (members.size() >= 50) {
					DialogBuilder.show("项目成员已达到50人！");
					return;
				}

				Intent intent = new Intent(getActivity(), SelectContactsActivity.class);
				intent.putExtra("isShowAllNumber", false);
				intent.putExtra("isShowPosition", true);
				intent.putExtra("showType", 106);
				intent.putExtra("maxChoiceCount", 50 - members.size());
				startActivityForResult(intent, 1);

			} else if (position == members.size() + 1) { // del button clicked
				// The delete button works only in mode 1 and turns on delete mode for the adapter
				// that userType selects.
				if (mode != 1) {
					return;
				}
				 if (userType == 1) {
					principalAdapter.setDeleteMode(true);
					principalAdapter.notifyDataSetChanged();
				} else {
					relevantAdapter.setDeleteMode(true);
					relevantAdapter.notifyDataSetChanged();
				}

			}else if(position < members.size()){//普通点击查看详情
				// A plain click on a member opens that contact's details, keyed by user id.
				Intent intent=new Intent(this.getActivity(),ContactsDetailsActivity.class);
				intent.putExtra("userid", members.get(position).getUserId());
				startActivity(intent);
			}
		}
	}

	ArrayList<Contact> selectedContacts;

	MemberGridAdapter principalAdapter;

	MemberGridAdapter relevantAdapter;

	String ownerId;

}
