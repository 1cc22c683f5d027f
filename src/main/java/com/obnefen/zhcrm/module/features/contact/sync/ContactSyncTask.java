/*
 * Sends a POST for contact-related data and parses the JSON reply into a ContactResponse. The kind
 * of data is chosen by the type given at construction. requestContacts adds the session id, key
 * and version parameters, then hands the same result object to both the client's failure hook and
 * the response callback. On a successful reply, SyncResponseCallback calls dispatchResponse. Type
 * 4 parses groups, type 1 parses offices, and all other types read the paging and sync-time
 * fields, with type 3 also parsing contacts.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Badge;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.LabelItem;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.net.http.BaseHttpClient;
import com.obnefen.zhcrm.net.http.RequestParams;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncTask {
	private int type;

	public ContactSyncTask(int type) {
		this.type = type;
	}

	void dispatchResponse(ContactResponse response, JSONObject json)
			throws JSONException {
		if (type == 4) {
			parseGroups(response, json);
			return;
		} else if (type == 1) {
			parseOffices(response, json);
			return;
		}
		// These getInt and getString calls throw JSONException if a key is missing, which aborts
		// the parse for every type except 1 and 4.
		response.setTotalCount(json.getInt("pageNum"));
		response.setPageSize(json.getInt("pageSize"));
		response.setPageCount(json.getInt("pageCount"));
		response.setLastSyncTime(json.getString("synchDateTime"));
		if (type == 3)
			parseContacts(response, json);
	}

	private void parseOffices(ContactResponse response, JSONObject json)
			throws JSONException {
		List<ScopeOption> offices = new ArrayList<ScopeOption>();
		ScopeOption option;
		JSONArray array = json.getJSONArray("dataList");
		for (int i = 0; i < array.length(); i++) {
			option = new ScopeOption();
			JSONObject json2 = array.getJSONObject(i);
			// optInt and optString default missing fields to 0 and "", and entries with an empty
			// name are then dropped.
			option.setScopeType(json2.optInt("id"));
			option.setScopeName(json2.optString("name"));
			option.setScopeId(json2.optString("path"));
			if (!TextUtils.isEmpty(option.getScopeName())) {
				offices.add(option);
			}
		}
		response.setOffices(offices);
	}

	private void parseContacts(ContactResponse response, JSONObject json)
			throws JSONException {
		JSONArray array = json.getJSONArray("dataList");
		int type = json.optInt("type", -1);
		// A reply whose type field is 0 is flagged in extras as the full contact set; a missing
		// type reads as -1.
		if (type == 0) {
			ContactResponse contactR = response;
			contactR.extras.putBoolean("isAllContacts", true);
		}
		Contact contact;
		List<Contact> contacts = new ArrayList<Contact>();
		List<Badge> infos = new ArrayList<Badge>();
		for (int i = 0; i < array.length(); i++) {
			contact = new Contact();
			JSONObject json1 = array.getJSONObject(i);
			contact.setSortOrder(json1.getInt("id"));
			contact.setWebsite("");
			contact.setWorkPhone(json1.getString("phone"));
			contact.setMobile(json1.getString("mobile"));
			contact.setAlias(json1.getString("userId"));
			contact.setName(json1.getString("userName"));
			String fullName = json1.optString("mySuperior");
			contact.setFullName(fullName);
			contact.setSkype("");
			contact.setInitials(json1.getString("initial"));
			contact.setPinyin(json1.getString("pinyin"));
			contact.setCompany(json1.getString("companyName"));
			contact.setJobTitle(json1.getString("office"));
			contact.setGender(json1.getInt("officeId"));
			contact.setDepartment(json1.getString("position"));
			contact.setBackupPhone2(json1.getString("phone2"));
			contact.setHomePhone(json1.getString("phone3"));
			contact.setBackupPhone1(json1.getString("mobile2"));
			contact.setHomeMobile(json1.getString("mobile3"));
			contact.setEmail(json1.getString("email"));
			contact.setFax(json1.getString("fax"));
			contact.setCallCount(json1.getInt("sex"));
			contact.setBirthday(json1.getString("birthday"));
			contact.setPostcode(json1.getString("qq"));
			contact.setMemo(json1.getString("phoneMd"));
			contact.setQq(json1.getString("mobileMd"));
			String byteStr = json1.getString("headByteStr");
			if (!TextUtils.isEmpty(byteStr)) {
				contact.setPhoto(BitmapUtils.toBytes(byteStr));
			}
			contact.setSortKey(json1.getString("headImage"));
			int isDel = json1.optInt("isDel");
			int isValid = json1.optInt("isValid");
			// Contacts marked deleted (isDel 1) or invalid (isValid 2) are not returned. Only
			// their ids are collected as Badge entries in the groups list.
			if (isDel != 1 && isValid != 2) {
				contacts.add(contact);
			} else {
				infos.add(new Badge(contact.getSortOrder()));
			}
		}
		response.setContacts(contacts);
		response.setGroups(infos);
	}

	private void parseGroups(ContactResponse response, JSONObject json)
			throws JSONException {
		JSONArray array = json.getJSONArray("dataList");
		List<LabelItem> items = new ArrayList<LabelItem>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject json_item = array.getJSONObject(i);
			LabelItem item = new LabelItem();
			item.setSortOrder(json_item.getInt("id"));
			item.setFlags(json_item.getInt("customCount"));
			item.setLabel(json_item.getString("groupName"));
			items.add(item);
		}
		response.setRecords(items);
	}

	/**
	 * The returned object is filled in by the callbacks and not by this method. It holds results
	 * right after return only if client.post completes before returning.
	 */
	public ContactResponse requestContacts(String url, RequestParams params) {
		final ContactResponse result = new ContactResponse();
		BaseHttpClient client = new SyncFailureCallback(this,
				result);
		// The session id comes from the current user of the application instance, which must
		// already be set.
		params.put("sessionId", JYApplication.getInstance().userInfo.getSessionId());
		params.put("key", "CAN80101JYTX");
		params.put("version", "11");

		client.post(url, params, new SyncResponseCallback(this,
				result));
		return result;
	}

}
