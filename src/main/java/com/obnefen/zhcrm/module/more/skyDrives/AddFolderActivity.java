/*
 * Creates a folder or, when the "chooseType" extra equals permissionMode (1), edits the
 * permissions of an existing folder. On open it asks the server for the folder's current data,
 * then lets the user pick upload and download targets through contact screens and keeps those
 * picks in uploadTargets and downloadTargets. openContactPicker chooses between a fresh selection
 * screen and an editing screen. onActivityResult either replaces a list with the edited one or
 * sends a fresh pick through applySelectedContacts, which merges it into the list. filterValues
 * supplies user and office ids that limit what the pickers offer, and the confirm button's
 * listener gets the activity itself.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddFolderActivity extends JYActivity {
	@InjectView(id = R.id.ed_fileName)    EditText ed_fileName;
	@InjectView(id = R.id.tv_download_permission)    TextView tv_download_permission;
	@InjectView(id = R.id.tv_upload_permission)    TextView tv_upload_permission;
	@InjectView(id = R.id.ll_addFileName)    LinearLayout ll_addFileName;
	/**
	 * Request codes for the four picker screens; onActivityResult and applySelectedContacts tell
	 * the two lists and the two screen kinds apart only by these values, so they must stay
	 * distinct.
	 */
	private int uploadSelectCode=100,downloadSelectCode=101,uploadManageCode=102,downloadManageCode=103;
	private String currentFolderId="";
	ArrayList<Contact> uploadTargets=new ArrayList<>(),downloadTargets=new ArrayList<>();
	private HashMap<String,ArrayList<Contact>> targetsByKey = new HashMap<>();
	HashMap<String, String> filterValues = new HashMap<>();//筛选的人员用户及部门
	String folderId;
	/**
	 * chooseType is compared with permissionMode (1); any other value, including the default 0,
	 * means folder creation.
	 */
	int chooseType=0,permissionMode=1;
	private String parentFolderId="";//父文件的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfolder);
		folderId=getIntent().getStringExtra("folderId");
		parentFolderId=getIntent().getStringExtra("fontFolderId");
		chooseType=getIntent().getIntExtra("chooseType",0);
		// In permission mode only access rights are edited, so the name row is hidden.
		if(chooseType==permissionMode){
			ll_addFileName.setVisibility(View.GONE);
		}
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		if(chooseType==permissionMode){
			titleFragment.setTitle("分配权限");
		}else{
			titleFragment.setTitle("新建文件夹");
		}
		loadFolderInfo();
		titleFragment.setCommitButton("确定", new CreateFolderListener(this));

		tv_download_permission.setOnClickListener(new DownloadPermissionClickListener(this));
		tv_upload_permission.setOnClickListener(new UploadPermissionClickListener(this));

	}
	private void loadFolderInfo() {
		// Since && binds tighter than ||, this runs always in permission mode, but in create mode
		// only when folderId is a real id (non-empty and not "0"); creating at the root sends no
		// request.
		if(chooseType == permissionMode || !TextUtils.isEmpty(folderId)&&!"0".equals(folderId)){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url;
			if(chooseType==permissionMode){
				// The permission endpoint takes the key "id" and the info endpoint takes
				// "folderId"; an empty id is sent as "0" in both cases.
				params.add(new BasicNameValuePair("id", TextUtils.isEmpty(folderId)?"0":folderId));
				url = ApiConfig.FOLDER_PERMISSION_URL;
			} else {
				params.add(new BasicNameValuePair("folderId", TextUtils.isEmpty(folderId)?"0":folderId));
				url = ApiConfig.FOLDER_INFO_URL;
			}
			postFolderRequest(url,params);
		}

	}

	public void postFolderRequest(String url,List<NameValuePair> params){
		// The reply arrives asynchronously in PermissionLoadNetCallback, which is given the url so
		// it can tell which of the two requests answered.
		NetUtils.postAsync(url,params,new PermissionLoadNetCallback(this,url));
	}

	/**
	 * forDownload true means the download list, false the upload list. An empty list opens the
	 * fresh picker; a non-empty one opens the manager so the current selection can be edited.
	 */
	public void openContactPicker(boolean forDownload, ArrayList<Contact> dataSource) {
		if ((dataSource == null) || (dataSource.size() == 0)) {
			Intent i=new Intent(getSelf(),SelectContactsActivity.class);
			i.putExtra("isShowAllNumber",false);
			i.putExtra("isShowPosition",true);
			// The cap is set so high that it does not limit the selection in practice.
			i.putExtra("maxChoiceCount",100000000);//最大选择人数
			// Offices are offered (showType 107) only for the download list and only when an
			// office filter exists; otherwise showType 106 is sent with just the user filter.
			if(forDownload&&!TextUtils.isEmpty(filterValues.get(FilterKeys.OFFICE_IDS))){
				//选择部门或个人
				i.putExtra("showType",107);//选择部门或人员
				// At the root (parentFolderId empty or "0") no office filter is sent, so every
				// office is offered.
				if(!TextUtils.isEmpty(parentFolderId)&&!"0".equals(parentFolderId))//非根目录时部门是需过滤
					i.putExtra("givenOfficeIds", filterValues.get(FilterKeys.OFFICE_IDS));//筛选部门
				i.putExtra("givenUserIds", filterValues.get(FilterKeys.USER_IDS));//筛选人员
			}else{
				i.putExtra("showType",106);
				i.putExtra("givenUserIds", filterValues.get(FilterKeys.USER_IDS));
			}
			i.putExtra("isFromChoosePersonView",true);
			i.putExtra("isNeedChoiceSelf",true);
			if (forDownload) {
				startActivityForResult(i, this.downloadSelectCode);
			} else {
				startActivityForResult(i, this.uploadSelectCode);
			}
		} else {
			Intent i=new Intent(getSelf(), ContactManagerActivity.class);
			i.putExtra("isNeedChoiceSelf",true);
			i.putExtra("readOnly",false);//可编辑
			i.putExtra("selectContacts",dataSource);
			i.putExtra("filterUser",filterValues.get(FilterKeys.USER_IDS));//过滤


			// Unlike the fresh picker, the edit screen gets chooseType 2 for the download list, or
			// for either list whenever an office filter exists.
			if(forDownload||!TextUtils.isEmpty(filterValues.get(FilterKeys.OFFICE_IDS))){
				//选择部门或个人
				i.putExtra("chooseType",2);//选择部门或人员
				if(!TextUtils.isEmpty(parentFolderId)&&!"0".equals(parentFolderId)){//非根目录时部门是需过滤
					i.putExtra("filterOffice", filterValues.get(FilterKeys.OFFICE_IDS));//筛选部门
					i.putExtra("isfilterOffice", true);
				}
			}
			i.putExtra("isMore",1);
			if (forDownload) {
				startActivityForResult(i, this.downloadManageCode);
			} else {
				startActivityForResult(i, this.uploadManageCode);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Edit screens return the whole edited list under "selectContacts", which replaces the
		// current list outright; result code 1 marks a completed choice.
		if ((this.downloadManageCode == requestCode) && (resultCode == 1)) {
			this.downloadTargets = ((ArrayList)data.getSerializableExtra("selectContacts"));
			tv_download_permission.setText(this.downloadTargets.size() + "个");
		} else if ((this.uploadManageCode == requestCode) && (resultCode == 1)) {
			this.uploadTargets = ((ArrayList)data.getSerializableExtra("selectContacts"));
			tv_upload_permission.setText(this.uploadTargets.size() + "人");
		}
		// Fresh-picker results are merged instead of replacing the list, and both labels are
		// refreshed afterwards.
		if ((this.downloadSelectCode == requestCode) && (resultCode == 1)) {
			applySelectedContacts(requestCode, data);
			tv_upload_permission.setText(this.uploadTargets.size() + "人");
			tv_download_permission.setText(this.downloadTargets.size() + "个");
		} else if ((this.uploadSelectCode == requestCode) && (resultCode == 1)) {
			applySelectedContacts(requestCode, data);
			tv_upload_permission.setText(this.uploadTargets.size() + "人");
			tv_download_permission.setText(this.downloadTargets.size() + "个");
		}
	}

	/**
	 * Builds a working copy of the list picked by requestCode, applies the result, then replaces
	 * that list's contents. If "everyone" was chosen, a single sentinel entry replaces everything.
	 * Otherwise picked contacts are appended while skipping alias duplicates, and each picked
	 * office removes entries with its scope type and is put at the front. Example: the list holds
	 * A (alias "a"), and the user picks A and B, so the list becomes A, B. If an office of scope
	 * type 2 is also picked, entries of type 2 are removed and the office goes first.
	 */
	public void applySelectedContacts(int requestCode, Intent data) {
		// Working on a copy leaves the real list untouched until the final step.
		ArrayList<Contact> merged = new ArrayList<>();
		if (requestCode == this.downloadSelectCode) {
			merged.addAll(this.downloadTargets);
		} else {
			merged.addAll(this.uploadTargets);
		}
		ArrayList<Contact> selectContacts  = (ArrayList)data.getSerializableExtra("selectContacts");
		ArrayList<ScopeOption> selectOffices  = (ArrayList)data.getSerializableExtra("selectOffices");//选择的部门
		boolean isCheckAll = data.getBooleanExtra("isCheckAll", false);
		if (isCheckAll) {
			//选择所有人
			merged.clear();
			// The "everyone" choice is stored as a Contact whose scope is labelled 所有人 instead of
			// as real people.
			Contact contact = new Contact();
			ScopeOption scope = new ScopeOption("所有人");
			contact.setScope(scope);
			merged.add(contact);
		} else {
			//过滤选择的人
			if ((selectContacts != null) && (selectContacts.size() > 0)) {
				Iterator<Contact> selectedIterator = selectContacts.iterator();
				while (selectedIterator.hasNext())
				{
					Contact contact = selectedIterator.next();
					Iterator<Contact> existingIterator = merged.iterator();
					// On an empty list the first contact is added directly; later contacts are
					// added unless some existing entry has the same non-empty alias.
					if ((merged == null) || (merged.size() == 0)) {
						merged.add(contact);
					} else {
						boolean exists = false;
						while (existingIterator.hasNext()) {
							Contact existing = existingIterator.next();
							if ((!TextUtils.isEmpty(contact.getAlias())) && (!TextUtils.isEmpty(existing.getAlias()))
									&& (contact.getAlias().equals(existing.getAlias()))) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							merged.add(contact);
						}
					}
				}
			}
			//过滤选择的部门
			if ((selectOffices != null) && (selectOffices.size() > 0)) {
				for (ScopeOption scopeOption: selectOffices){
					int i= scopeOption.getScopeType();
					// This scans the working copy. Entries with
					// the same scope type are removed, and for contacts with no scope, gender is
					// compared with the scope type.
					Iterator<Contact> mergedIterator = merged.iterator();
					while (mergedIterator.hasNext()) {
						Contact existing = mergedIterator.next();
						if (existing.getScope() == null) {
							if (existing.getGender() == i)
								mergedIterator.remove();
						} else {
							if (existing.getScope().getScopeType() == i)
								mergedIterator.remove();
						}
					}
					Contact officeContact = new Contact();
					officeContact.setScope(scopeOption);
					// Offices are inserted at index 0, so with two offices the one processed last
					// ends up first.
					merged.add(0, officeContact);
				}
			}
		}
		// A result with no contacts and no offices empties the list, unless "everyone" was
		// chosen.
		if (!isCheckAll && ((selectContacts == null) || (selectContacts.size() == 0)) && ((selectOffices == null) || (selectOffices.size() == 0))) {
			merged.clear();
		}
		// The contents are replaced in place, so the field keeps the same list object.
		if (requestCode == this.downloadSelectCode) {
			this.downloadTargets.clear();
			this.downloadTargets.addAll(merged);
		} else {
			this.uploadTargets.clear();
			this.uploadTargets.addAll(merged);
		}
	}
}
