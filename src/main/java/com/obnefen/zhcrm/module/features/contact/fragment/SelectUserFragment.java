/*
 * A picker field that shows the chosen recipients or copy targets, opens a selection screen when
 * tapped, and turns the result into request data. The shared state is selectedContacts: a user
 * entry has a null scope plus an alias and name, while an organisation unit entry has a scope set.
 * The 所有人 choice is stored as one entry built from a ScopeOption made from that name. onClick
 * starts a picker with request code 1; onActivityResult rebuilds the list, updateSelectedText
 * displays it, and the fill methods serialise it through appendSelectedIds. The owner configures
 * the field through the setters before the user taps it.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUserFragment extends JYFragment implements View.OnClickListener {


	/**
	 * Required-field marker, shown or hidden by setMustVisible.
	 */
	@InjectView(id = R.id.iv_must)
	private ImageView iv_must;
	/**
	 * 消息接收人 ，消息抄送人
	 */
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;

	/**
	 * Displays the summary written by updateSelectedText, and opens a picker when tapped.
	 */
	@InjectView(id = R.id.tv_select)
	private TextView tv_select;

	/**
	 * 已经选择的联系人
	 */
	private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
	/**
	 * 默认及已选择的用户ID
	 */
	private String givenUserIds = "";
	/**
	 * 默认及已选择的组织部门
	 */
	private String givenOfficeIds;

	/**
	 * 传给选择页面的isNeedChoiceSelf参数
	 */
	private boolean needChoiceSelf;
	/**
	 * 选择类型（1 选人，2 可按组织选择，3 只选一个联系人）
	 */
	private int chooseType = 1;
	/**
	 * 能够往接收人哪里选择的最大数
	 */
	private int maxChoiceCount = -1;
	/**
	 * 只读不能修改
	 */
	private boolean readOnly = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// tv_select is used right after this call, so the @InjectView fields have to be filled by
		// injectView.
		View view = injectView(R.layout.item_work_user_layout);
		tv_select.setOnClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under checkedContacts so that onViewStateRestored can restore it after the
		// fragment is recreated.
		if (selectedContacts != null) {
			outState.putSerializable("checkedContacts", selectedContacts);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// With no saved state, both the current list and the text are left as they are. A stored
		// list replaces the current one.
		if (savedInstanceState != null) {
			ArrayList<Contact> checkedContactsTem = (ArrayList<Contact>) savedInstanceState
					.getSerializable("checkedContacts");
			if (checkedContactsTem != null)
				selectedContacts = checkedContactsTem;
			updateSelectedText(selectedContacts);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 1 with result code 1 is handled; both pickers started in onClick use
		// request code 1.
		case 1:
			if (resultCode == 1) {
				@SuppressWarnings("unchecked")
				boolean isCheckAll = data.getBooleanExtra("isCheckAll", false);
				// If 所有人 is already selected and the picker returns check-all again, the current
				// selection stays as it is.
				if(isAllSelected()==1&&isCheckAll){
					return ;
				}
				ArrayList<Contact> users = (ArrayList<Contact>) data
						.getSerializableExtra("selectContacts");
				ArrayList<ScopeOption> depts = (ArrayList<ScopeOption>) data
						.getSerializableExtra("selectOffices");
				// Check-all replaces everything with a single 所有人 entry and sets the text
				// directly, without calling updateSelectedText.
				if (isCheckAll) { // 全选
					selectedContacts.clear();
					Contact contact = new Contact();
					contact.setScope(new ScopeOption("所有人"));
					selectedContacts.add(contact);
					tv_select.setText("所有人");
					return;
				}
				if (selectedContacts.size() > 0)
					selectedContacts.clear();
				// 先加所选的人员
				if (selectedContacts != null)
					selectedContacts.addAll(users);

				// Each picked department first removes the entries it covers: users whose
				// getGender() equals its scope type, and units with the same scope type. It is
				// then inserted at the front. For example, users with gender 5 and 7 plus
				// department 5 give [dept 5, user 7]. Departments processed later end up earlier
				// in the list.
				if (depts != null && depts.size() > 0) { // 再加所选组织部门
					for (ScopeOption dept : depts) {
						int scopeType = dept.getScopeType();
						Iterator<Contact> iter = selectedContacts.iterator();
						while (iter.hasNext()) {
							Contact contact = iter.next();
							if (contact.getScope() == null) { // 是用户
								if (contact.getGender() == scopeType) { // 是该部门下的人
									iter.remove(); // 移除
								}
							} else { // 是组织部门
								if (contact.getScope().getScopeType() == scopeType) { // 是该部门
									iter.remove(); // 移除
								}
							}
						}
						Contact contact = new Contact();
						contact.setScope(dept);
						selectedContacts.add(0, contact);
					}
				}
				updateSelectedText(selectedContacts);
			}
			break;
		}
	}

	/**
	 * 更新已选择显示的名字
	 * 
	 * @param selectedContacts
	 */
	public void updateSelectedText(ArrayList<Contact> selectedContacts) {
		// One entry shows its name, or its scope name when the name is empty. Several entries show
		// a count, e.g. 3 gives 已选择3人; departments are counted too. No entries clears the text.
		if (selectedContacts.size() == 1) {
			if (!TextUtils.isEmpty(selectedContacts.get(0).getName()))
				tv_select.setText(selectedContacts.get(0).getName());
			else if (selectedContacts.get(0).getScope() != null)
				tv_select
						.setText(selectedContacts.get(0).getScope().getScopeName());
		} else if (selectedContacts.size() > 1) {
			tv_select.setText("已选择" + selectedContacts.size() + "人");
		} else {
			tv_select.setText("");
		}
	}

	/**
	 * 将所有相关信息填入JSON中
	 * 
	 * @param jsonArray2
	 * @throws JSONException
	 */
	public void fillRecvJson(JSONArray jsonArray2) throws JSONException {
		// Adds an officeIds object and an approvalIds object to the array. Each holds the comma
		// list from appendSelectedIds with the last comma cut off, so '12,34,' becomes '12,34'. A
		// kind with no entries adds no object, and an empty selection adds nothing.
		if (getSelectedContacts().size() > 0) {

			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			appendSelectedIds(sb, sb1, sb2);
			String officeIds = sb.toString();
			if (!TextUtils.isEmpty(officeIds)) {
				JSONObject json = new JSONObject();
				json.put("paramName", "officeIds");
				json.put("paramValue", officeIds.substring(0, officeIds.lastIndexOf(",")));
				jsonArray2.put(json);
			}

			String memberIds = sb1.toString();
			if (!TextUtils.isEmpty(memberIds)) {
				JSONObject json = new JSONObject();
				json.put("paramName", "approvalIds");
				json.put("paramValue", memberIds.substring(0, memberIds.lastIndexOf(",")));
				jsonArray2.put(json);
			}
		}
	}

	/**
	 * 设置传给选择页面的isNeedChoiceSelf参数
	 * 
	 * @param needChoiceSelf
	 */
	public void setNeedChoiceSelf(boolean needChoiceSelf) {
		this.needChoiceSelf = needChoiceSelf;
	}





	/**
	 * 是否是全选“所有人”
	 * 
	 * @return
	 */
	public int isAllSelected() {
		// Returns 1 only when chooseType is 2 and the first entry has a scope of type -1. Every
		// other case returns 0, including an empty list.
		int result=0;
		if (this.chooseType == 2) {
			if(selectedContacts.size()!=0){
				if(selectedContacts.get(0)!=null){
					if(selectedContacts.get(0).getScope()!=null){
						if(selectedContacts.get(0).getScope().getScopeType()==-1){
							result=1;
						}
					}	
				}	
			}

		}
		return result;
	}

	/**
	 * 设置选择类型
	 * 
	 * @param chooseType
	 */
	public void setChooseType(int chooseType) {
		this.chooseType = chooseType;
	}

	public List<Contact> getSelectedContacts() {
		return this.selectedContacts;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// With at least one entry and a limit other than 1, the tap opens ContactManagerActivity
		// on the current list. Otherwise it opens SelectContactsActivity, configured by
		// chooseType.
		if (selectedContacts != null && selectedContacts.size() >= 1
				&& maxChoiceCount != 1) {
			intent = new Intent(getActivity(), ContactManagerActivity.class);
			intent.putExtra("selectContacts", selectedContacts);
			intent.putExtra("isNeedChoiceSelf", true);
			intent.putExtra("readOnly", readOnly);
			intent.putExtra("title", tv_title.getText().toString());
			intent.putExtra("chooseType", chooseType);
		} else {
			intent = new Intent(getActivity(), SelectContactsActivity.class);
			// The host activity's own isNeedChoiceSelf extra wins. The value from
			// setNeedChoiceSelf is only passed when that extra is false, and nothing is put when
			// both are false.
			boolean isNeedChoiceSelf = getActivity().getIntent().getBooleanExtra(
					"isNeedChoiceSelf", false);
			if (!TextUtils.isEmpty(givenUserIds)){
				intent.putExtra("givenUserIds", givenUserIds);
			}
			if (isNeedChoiceSelf) {
				intent.putExtra("isNeedChoiceSelf", isNeedChoiceSelf);
			} else if (needChoiceSelf) {
				intent.putExtra("isNeedChoiceSelf", needChoiceSelf);
			}
			intent.putExtra("isShowAllNumber", false);
			intent.putExtra("isShowPosition", true);
			// Type 1 passes the limit. With a limit of 1 it also pre-checks the current entry's
			// alias, so the picker opens on the existing choice.
			if (chooseType == 1) {
				intent.putExtra("showType", 106);
				intent.putExtra("maxChoiceCount", maxChoiceCount);
				// 单选
				if (maxChoiceCount == 1 && selectedContacts != null
						&& selectedContacts.size() > 0) {
					HashSet<String> defaultSet = new HashSet<String>();
					defaultSet.add(selectedContacts.get(0).getAlias());
					intent.putExtra("defaultCheckSet", (Serializable) defaultSet);
				}
			} else if (chooseType == 3) {
				// 只选一个联系人
				intent.putExtra("showType", 106);
				// Type 3 forces a limit of 1 and puts isNeedChoiceSelf true, overriding whatever
				// the lines above set.
				intent.putExtra("maxChoiceCount", 1);
				intent.putExtra("givenUserIds", givenUserIds);
				intent.putExtra("isNeedChoiceSelf", true);
			} else {
				// 可以按组织选择
				intent.putExtra("showType", 107);
				intent.putExtra("givenOfficeIds", givenOfficeIds); // 默认组织
			}
		}
		if (intent != null)
			startActivityForResult(intent, 1);
	}

	public void setTitle(String titleText) {
		// This text is also passed to ContactManagerActivity as its title.
		tv_title.setText(titleText);
	}

	/**
	 * 设置最多只能往接收人加大多少人
	 * 
	 * @param num
	 */
	public void setMaxChoiceCount(int num) {
		// A value of 1 makes onClick always open SelectContactsActivity, even when entries already
		// exist.
		this.maxChoiceCount = num;
	}

	/**
	 * 将选中的id添加到StringBuffer 中
	 * 
	 * @param officeId
	 * @param recvMains
	 * @param recvNames
	 */
	private void appendSelectedIds(StringBuffer officeId,
			StringBuffer recvMains, StringBuffer recvNames) {
		// 往 officeId 中放入所选的组织部门
		// 往recvMains 中放入所选的人员ID
		// 往recvNames中放入前两个名称
		for (int i = 0; i < selectedContacts.size(); i++) {
			// A unit entry adds its scope type to officeId, and a user entry adds its alias to
			// recvMains, each followed by a comma. Only list positions 0 and 1 add a name to
			// recvNames. For example, [dept 5, user u1, user u2] gives '5,' and 'u1,u2,'.
			if (selectedContacts.get(i).getScope() != null) {
				officeId.append(selectedContacts.get(i).getScope().getScopeType()
						+ ",");
				if (i < 2) {
					recvNames.append(selectedContacts.get(i).getScope()
							.getScopeName()
							+ ",");
				}
			} else {
				recvMains.append(selectedContacts.get(i).getAlias() + ",");
				if (i < 2)
					recvNames.append(selectedContacts.get(i).getName() + ",");
			}
		}
	}
	
	

	/**
	 * 加载已选择名称
	 * 
	 * @param userIds
	 */
	public void loadSelectedUsers(String userIds) {
		// Adds to any existing selection instead of replacing it. Each non-empty id becomes a user
		// entry named from DBManager, so 'a,,b' adds two entries. Null or empty input leaves both
		// the list and the text unchanged.
		if (!TextUtils.isEmpty(userIds)) {
			String[] userIdArr = userIds.split(",");
			for (int i = 0; i < userIdArr.length; i++) {
				if (!TextUtils.isEmpty(userIdArr[i])) {
					Contact contact = new Contact();
					contact.setName(DBManager.getInstance().getUserName(
							userIdArr[i]));
					contact.setAlias(userIdArr[i]);
					this.selectedContacts.add(contact);
				}
			}
			updateSelectedText(this.selectedContacts);
		}
	}

	public void setMustVisible(boolean isMustSelect) {
		// INVISIBLE is used instead of GONE, so the marker keeps its layout space.
		if (isMustSelect)
			iv_must.setVisibility(View.VISIBLE);
		else
			iv_must.setVisibility(View.INVISIBLE);
	}

	/**
	 * 判断是否选择了相关的值
	 * 
	 * @return 未选择时返回true
	 */
	public boolean isSelectedEmpty() {
		// A single 所有人 entry counts as a selection.
		return selectedContacts.size() <= 0;
	}

	/**
	 * 将所有相关信息填入JSON中
	 * 
	 * @param jsonArray2
	 * @throws JSONException
	 */
	public void fillLookJson(JSONArray jsonArray2) throws JSONException {
		// Only user aliases are written, as ccIds; selected units do not appear in this JSON.
		if (getSelectedContacts().size() > 0) {

			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			appendSelectedIds(sb, sb1, sb2);
			String memberIds = sb1.toString();
			if (!TextUtils.isEmpty(memberIds)) {
				JSONObject json = new JSONObject();
				json.put("paramName", "ccIds");
				json.put("paramValue",memberIds.substring(0, memberIds.lastIndexOf(",")));
				jsonArray2.put(json);
			}
		}
	}

	public void fillRecvParams(com.b.a.i.b params) {
		// isAllSelected only gives 1 for chooseType 2. With another type, a 所有人 entry goes to the
		// list branch and contributes its scope type.
		boolean isAllSelected = this.isAllSelected() == 1;
		// 所有人 gives isEpr=1 and recvUserName. A list gives the trimmed comma lists under officeIds
		// and approvalIds. An empty selection passes only an empty recvUserId.
		if (isAllSelected) {
			params.a("isEpr", "1");
			params.a("recvUserName", "所有人");
		} else if (getSelectedContacts().size() > 0) {
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			appendSelectedIds(sb, sb1, sb2);
			String officeIds = sb.toString();
			if (!TextUtils.isEmpty(officeIds))
				params.a("officeIds", officeIds.substring(0, officeIds.lastIndexOf(",")));
			String mainIds = sb1.toString();
			if (!TextUtils.isEmpty(mainIds))
				params.a("approvalIds",
						mainIds.substring(0, mainIds.lastIndexOf(",")));
		} else {
			params.a("recvUserId", "");
		}
	}

	public void fillLookParams(com.b.a.i.b params) {
		boolean isAllSelected = this.isAllSelected() == 1;
		// Works the same way as fillRecvParams but with the look keys: isLookEpr and lookUserName,
		// lookOfficeId, and ccIds, which is passed empty when nothing is selected.
		if (isAllSelected) {
			params.a("isLookEpr", "1");
			params.a("lookUserName", "所有人");
		} else if (getSelectedContacts().size() > 0) {
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			appendSelectedIds(sb, sb1, sb2);
			String officeIds = sb.toString();
			if (!TextUtils.isEmpty(officeIds))
				params.a("lookOfficeId",
						officeIds.substring(0, officeIds.lastIndexOf(",")));
			String mainIds = sb1.toString();
			if (!TextUtils.isEmpty(mainIds))
				params.a("ccIds",mainIds.substring(0, mainIds.lastIndexOf(",")));
		} else {
			params.a("ccIds", "");
		}
	}
}
