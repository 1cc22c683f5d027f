/*
 * Shows a grid of chosen users and scope entries and turns that choice into request parameters or
 * JSON for a form. Each item in selectedItems is a Contact that either carries a ScopeOption or
 * stands for a user identified by its alias. Tapping the cell at position selectedItems.size()
 * opens SelectContactsActivity with request code 300, and onActivityResult merges what it returns
 * into the list. Tapping any other cell removes that item, unless readOnly is set. The fill,
 * append and getCcIds methods all build comma-joined id strings through collectIds. The list is
 * saved in onSaveInstanceState and restored in onViewStateRestored.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.contact.adapter.GroupMemberAdapter;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseUserFragment extends JYFragment {
	
	
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	@InjectView(id = R.id.gv_examiner)
	private MultiGridView gv_examiner;
	/**
	 * The same list object is handed to the adapter. Whenever it is replaced (updateItems, state
	 * restore) or changed, setMembers is called again to keep the grid in step.
	 */
	private ArrayList<Contact> selectedItems = new ArrayList<Contact>();
	private GroupMemberAdapter contactAdapter;
	/**
	 * Forwarded to the picker when not empty. In mode 3 it is always forwarded.
	 */
	private String givenUserIds = "";
	/**
	 * Selects how the picker is configured. 1 and 3 use showType 106 and any other value uses 107.
	 * Only mode 2 lets isAllPersons return 1.
	 */
	private int mode = 1;
	private boolean needChoiceSelf;
	/**
	 * -1 by default and forwarded to the picker in mode 1. When it is 1, each newly picked contact
	 * replaces the whole list.
	 */
	private int maxChoiceCount = -1;
	private String givenOfficeIds;
	/**
	 * When true, tapping a cell opens that contact's details instead of adding or removing items.
	 */
	private boolean readOnly=false;
	
	/**
	 * Each scope item adds its scopeType plus "," to buffer, and each other item adds its alias
	 * plus "," to approvalBuffer. Only indices 0 and 1 add a name to nameBuffer. Example: [scope
	 * 5, user a1, user b2] gives buffer "5,", approvalBuffer "a1,b2," and names for the first two
	 * items. Every id keeps a trailing comma, which callers cut off.
	 */
	private void collectIds(StringBuffer buffer,StringBuffer approvalBuffer,StringBuffer nameBuffer){
		for(int i=0;i<selectedItems.size();i++){
			if (selectedItems.get(i).getScope() != null) {
				buffer.append(selectedItems.get(i).getScope().getScopeType() + ",");
				if (i < 2)
					nameBuffer.append(selectedItems.get(i).getScope().getScopeName()+ ",");
			} else {
				approvalBuffer.append(selectedItems.get(i).getAlias() + ",");
				if (i < 2)
					nameBuffer.append(selectedItems.get(i).getName() + ",");

			}
		}
	}
	
	/**
	 * When everyone is chosen, only isEpr "1" and recvUserName are passed to params.a. Otherwise
	 * scope ids go under officeIds and user aliases under approvalIds, each only if present. An
	 * empty list passes recvUserId as "".
	 */
	public void fillRecvParams(com.b.a.i.b params){
		if (isAllPersons() == 1) {
			params.a("isEpr",  "1", new boolean[0]);
			params.a("recvUserName", "所有人", new boolean[0]);
		} else {
			if (getSelectedItems().size() > 0) {
				StringBuffer buffer = new StringBuffer();

				StringBuffer approvalBuffer = new StringBuffer();

				StringBuffer nameBuffer = new StringBuffer();

				collectIds(buffer, approvalBuffer, nameBuffer);

				String officeIds = buffer.toString();

				if (!TextUtils.isEmpty(officeIds)) {
					// Cutting at the last comma drops the trailing separator, so "5,7," becomes
					// "5,7".
					params.a("officeIds", officeIds.substring(0,
							officeIds.lastIndexOf(",")), new boolean[0]);
				}

				String approvalIds = approvalBuffer.toString();

				if (!TextUtils.isEmpty(approvalIds)) {
					params.a("approvalIds",approvalIds.substring(0,
							approvalIds.lastIndexOf(",")), new boolean[0]);
				}

			} else {
				params.a("recvUserId", "", new boolean[0]);
			}		
		}
	}
	
	public void setGivenUserIds(String givenUserIds) {
		this.givenUserIds = givenUserIds;
	}
	
	/**
	 * A null list is ignored. Otherwise the caller's list object itself becomes selectedItems, so
	 * later edits on either side are shared. The adapter must already exist, which means this must
	 * run after onCreateView.
	 */
	public void updateItems(ArrayList<Contact> items){
		if(items!=null){
			selectedItems=items;
			contactAdapter.setMembers(selectedItems);
		}
	}

	/**
	 * Adds up to two objects of the form {paramName, paramValue}: one for officeIds and one for
	 * approvalIds. With an empty selection it adds nothing.
	 */
	public void appendApprovalJson(JSONArray approvalJson)
			throws JSONException {
		if (getSelectedItems().size() > 0) {
			StringBuffer buffer = new StringBuffer();

			StringBuffer approvalBuffer = new StringBuffer();

			StringBuffer nameBuffer = new StringBuffer();

			collectIds(buffer, approvalBuffer, nameBuffer);

			String officeIds = buffer.toString();

			if (!TextUtils.isEmpty(officeIds)) {
				JSONObject param = new JSONObject();
				param.put("paramName", "officeIds");
				param.put("paramValue", officeIds.substring(0,
						officeIds.lastIndexOf(",")));
				approvalJson.put(param);
			}

			String approvalIds = approvalBuffer.toString();

			if (!TextUtils.isEmpty(approvalIds)) {
				JSONObject param = new JSONObject();
				param.put("paramName", "approvalIds");
				param.put("paramValue", approvalIds.substring(0,
						approvalIds.lastIndexOf(",")));
				approvalJson.put(param);
			}
		}
	}
	
	/**
	 * Passes the flag to the adapter's setDeleteMode and redraws. The adapter must already exist.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		contactAdapter.setDeleteMode(readOnly);
		contactAdapter.notifyDataSetChanged();
	}
	
	public void hideTitle(){
		hideView(tv_title);
	}

	public void setMaxChoiceCount(int maxChoiceCount) {
		this.maxChoiceCount = maxChoiceCount;
	}

	/**
	 * Only user aliases go into ccIds; scope entries are collected but ignored here.
	 */
	public void appendCcJson(JSONArray ccJson) throws JSONException {
		if (getSelectedItems().size() > 0) {
			StringBuffer buffer = new StringBuffer();

			StringBuffer approvalBuffer = new StringBuffer();

			StringBuffer nameBuffer = new StringBuffer();

			collectIds(buffer, approvalBuffer, nameBuffer);
			String ccIds = approvalBuffer.toString();

			if (!TextUtils.isEmpty(ccIds)) {
				JSONObject param = new JSONObject();
				param.put("paramName", "ccIds");
				param.put("paramValue",
						ccIds.substring(0, ccIds.lastIndexOf(",")));
				ccJson.put(param);
			}
		}
	}

	public void setGivenOfficeIds(String officeIds) {
		this.givenOfficeIds = officeIds;
	}

	/**
	 * Same shape as fillRecvParams, but with different keys: isLookEpr and lookUserName when
	 * everyone is chosen, lookOfficeId for scope ids, and ccIds for users. An empty selection
	 * sends ccIds as "".
	 */
	public void fillLookParams(com.b.a.i.b params) {
		if (isAllPersons() == 1) {// 全部抄送
			params.a("isLookEpr", "1", new boolean[0]);
			params.a("lookUserName", "所有人", new boolean[0]);
		} else {
			if (getSelectedItems().size() > 0) {
				StringBuffer buffer = new StringBuffer();

				StringBuffer approvalBuffer = new StringBuffer();

				StringBuffer nameBuffer = new StringBuffer();

				collectIds(buffer, approvalBuffer, nameBuffer);
				// 查看或抄送(抄送范围)
				String officeIds = buffer.toString();

				if (!TextUtils.isEmpty(officeIds)) {
					params.a("lookOfficeId", officeIds.substring(0,
							officeIds.lastIndexOf(",")), new boolean[0]);
				}

				String approvalIds = approvalBuffer.toString();

				if (!TextUtils.isEmpty(approvalIds)) {
					params.a("ccIds",approvalIds.substring(0,
							approvalIds.lastIndexOf(",")), new boolean[0]);
				}

			} else {
				params.a("ccIds","", new boolean[0]);
			}
		}
	}

	public void setNeedChoiceSelf(boolean needChoiceSelf) {
		this.needChoiceSelf = needChoiceSelf;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Splits on commas and skips empty pieces, so "u1,,u2," adds two contacts. Each nickname is
	 * looked up through DBManager. New contacts are appended to the existing list without checking
	 * for duplicates.
	 */
	public void parseUserIds(String userids) {
		if (!TextUtils.isEmpty(userids)) {
			String[] split = userids.split(",");
			for (int i = 0; i < split.length; i++) {
				if (!TextUtils.isEmpty(split[i])) {
					Contact contact = new Contact();
					contact.setNickname(DBManager.getInstance().getUserName(split[i]));
					contact.setAlias(split[i]);
					selectedItems.add(contact);
				}
			}
			contactAdapter.setMembers(selectedItems);
		}
	}
	public boolean isEmpty(){
		return selectedItems.size() <= 0;
	}

	/**
	 * When everyone is chosen, only isEpr is passed. A non-empty selection is handed to
	 * fillRecvParams, which sees isAllPersons() as 0 and writes officeIds and approvalIds. An
	 * empty selection sends approvalIds as "". Always returns true.
	 */
	public boolean fillApprovalParams(com.b.a.i.b params) {
		if (isAllPersons() == 1) {// 全部审批
			params.a("isEpr", "1", new boolean[0]);
		} else {
			if (getSelectedItems().size() > 0) {
                this.fillRecvParams(params);
			
			} else {
				 params.a("approvalIds", "", new boolean[0]);
			}
		}
		return true;
	}
	/**
	 * Returns 1 only in mode 2, when the first item has a scope whose type is -1. Every other case
	 * returns 0.
	 */
	public int isAllPersons() {
		if (mode == 2) {
			if (selectedItems.size() != 0 && selectedItems.get(0) != null
					&& selectedItems.get(0).getScope()!=null
					&& selectedItems.get(0).getScope().getScopeType() == -1) {
				return 1;
			}
		}
		return 0;
	}
	
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public List<Contact> getSelectedItems() {
		return selectedItems;
	}
	
	/**
	 * Returns the user aliases joined by commas, with no trailing comma, or "" when the list has
	 * only scope entries or is empty.
	 */
	public String getCcIds(){
		StringBuffer buffer = new StringBuffer();
		StringBuffer approvalBuffer = new StringBuffer();
		StringBuffer nameBuffer = new StringBuffer();
		collectIds(buffer, approvalBuffer, nameBuffer);
		String ccIds = approvalBuffer.toString();
		if (!TextUtils.isEmpty(ccIds)) {
			return ccIds.substring(0, ccIds.lastIndexOf(","));
		}
		return "";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 300:
			// Only result code 1 from the picker is merged; any other result leaves the list as it
			// is.
			if (resultCode == 1) {
				// Once everyone has been chosen, any further picker result is dropped.
				if (isAllPersons() == 1) {
					return;
				}
				ArrayList<Contact> selectContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
				ArrayList<ScopeOption> selectOffices = (ArrayList<ScopeOption>) data.getSerializableExtra("selectOffices");
				boolean isCheckAll=data.getBooleanExtra("isCheckAll", false);
				// Choosing check-all replaces the whole list with a single scope entry named
				// "所有人".
				if (isCheckAll) {
					selectedItems.clear();
					Contact  contact=new Contact();
					contact.setScope(new ScopeOption("所有人"));
					selectedItems.add(contact);
				}else{
					// In single-choice mode, returning no contacts clears the previous pick.
					if(selectContacts==null ||selectContacts.size()==0){
						if(selectedItems.size()>0 &&maxChoiceCount==1){
							selectedItems.clear();
						}
					}
					
					
					if (selectContacts != null && selectContacts.size() > 0) {
						for (Contact contact : selectContacts) {
							
							// Skips contacts the adapter already reports as selected by alias and
							// gender. With maxChoiceCount 1, each new contact clears the list
							// first, so only the last new one remains.
							if(!contactAdapter.isSelected(contact.getAlias(), contact.getGender())){
								if(maxChoiceCount==1){
									selectedItems.clear();
								}
								selectedItems.add(contact);
							}
						}
					}
					// For each returned office, first remove every item with a matching scope:
					// scope items compare scopeType and plain contacts compare gender against it.
					// Then insert the office at the front, so of offices A then B, B ends up at
					// index 0.
					if (selectOffices != null && selectOffices.size() > 0) {
						for (ScopeOption scopeOption : selectOffices) {
							int scopeType=scopeOption.getScopeType();
							
							for(Iterator<Contact> it=selectedItems.iterator();it.hasNext();){
								Contact item=it.next();
								if(item.getScope()==null){
									if(item.getGender()==scopeType){
										it.remove();
									}
								}else{
									if(item.getScope().getScopeType()==scopeType){
										it.remove();
									}
								}
							}
							Contact  contact=new Contact();
							contact.setScope(scopeOption);
							if(selectedItems.size()==0){
								selectedItems.add(contact);
							}else{
								selectedItems.add(0,contact);
							}
						}
					}
				}
				contactAdapter.setMembers(selectedItems);
			}
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// injectView fills the @InjectView fields, so tv_title and gv_examiner are usable only
		// after this call.
		View view = injectView(R.layout.v5_fragment_choose_user);

		contactAdapter = new GroupMemberAdapter(getActivity(), selectedItems);
		gv_examiner.setAdapter(contactAdapter);
		gv_examiner.setOnItemClickListener(new ContactItemClickListener());

		return view;

	}
	class ContactItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if(readOnly){
				// The contact's alias is sent to the details screen as "userid".
				if(selectedItems.get(position)!=null){
					Intent detailIntent=new Intent(getActivity(),ContactsDetailsActivity.class);
					detailIntent.putExtra("userid", selectedItems.get(position).getAlias());
					startActivity(detailIntent);
				}
			}else{
				if (position == selectedItems.size()) {
					Intent intent = new Intent(getActivity(),
							SelectContactsActivity.class);

					// A true flag on the host activity's intent takes precedence over the
					// needChoiceSelf field. The extra is added only when one of the two is true.
					boolean isNeedChoiceSelf = getActivity().getIntent()
							.getBooleanExtra("isNeedChoiceSelf", false);
					if (!TextUtils.isEmpty(givenUserIds)){
						intent.putExtra("givenUserIds", givenUserIds);
					}
					
					if(isNeedChoiceSelf){
						intent.putExtra("isNeedChoiceSelf", isNeedChoiceSelf);
					}else if(needChoiceSelf){
						intent.putExtra("isNeedChoiceSelf", needChoiceSelf);
					}
					
					intent.putExtra("isShowAllNumber",false);
					intent.putExtra("isShowPosition",true);
					// Mode 1 forwards maxChoiceCount. When single choice already has a pick, it
					// also pre-checks that pick's alias. Mode 3 forces single choice and
					// self-selection. Any other mode uses showType 107 and limits the picker to
					// givenOfficeIds.
					if (mode == 1) {
						
						intent.putExtra("showType", 106);
						intent.putExtra("maxChoiceCount", maxChoiceCount);
						if(maxChoiceCount==1 && selectedItems!=null && selectedItems.size()>0){
							HashSet<String> checkedUids=new  HashSet<String>();
							checkedUids.add(selectedItems.get(0).getAlias());
							intent.putExtra("defaultCheckSet", checkedUids);
						}
					} else if (mode == 3) {
						intent.putExtra("showType", 106);
						intent.putExtra("maxChoiceCount", 1);
						intent.putExtra("givenUserIds", givenUserIds);
						intent.putExtra("isNeedChoiceSelf",true);
					}else {
						
						intent.putExtra("showType",
								107);
						intent.putExtra("givenOfficeIds", givenOfficeIds);
					}
					
					startActivityForResult(intent, 300);
				} else {
					// 刪除数据
					selectedItems.remove(position);
					contactAdapter.setMembers(selectedItems);
				}
			}
		}
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole list is stored as a Serializable under "checkedContacts".
		if (selectedItems != null) {
			outState.putSerializable("checkedContacts",
					selectedItems);
		}
		
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Replaces the list with the saved one when present, and rebinds the adapter if it has
		// already been created.
		if(savedInstanceState!=null){
			ArrayList<Contact> cacheSelectContacts=(ArrayList<Contact>) savedInstanceState.getSerializable("checkedContacts");
			if(cacheSelectContacts!=null){
				selectedItems=cacheSelectContacts;
			}
			if(contactAdapter!=null){
				contactAdapter.setMembers(selectedItems);
			}
		}
	}
}
