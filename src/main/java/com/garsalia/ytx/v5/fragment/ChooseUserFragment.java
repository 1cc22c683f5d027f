/*
 * Holds a list of chosen recipients and shows it in a grid through ExaminerAdapter. Each entry is
 * either an office entry, with getOfficeInfo non-null, or a user entry with a user id. A single
 * office entry with id -1 stands for everyone when selectType is 2. The list is filled from a
 * saved setting, from comma-separated ids, from a picker result under request code 300, or by
 * direct assignment. After each change the adapter is given the list again. The add and append
 * methods turn the list into request body parameters or JSON parameter objects: office ids and
 * user ids are joined separately, and the all-people case becomes a flag.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.view.MultiGridView;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.ContactInfo;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.data.ContactManager;
import com.garsalia.ytx.v5.adapter.ExaminerAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseUserFragment extends JYFragment {

    /**
     * Every method that calls adapter.setData needs onCreateView to have run first, because the
     * adapter is only created there.
     */
    ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
    ExaminerAdapter adapter;
    String titleText = "";

    /**
     * Only the value 2 lets getSelectAllMode report the all-people mode. setTitleAndType sets 3.
     */
    int selectType = 1;

    /**
     * When 1, the picker result is treated as single choice: the old selection is cleared before a
     * new user is added.
     */
    int checkType = -1;

    @InjectView(id = R.id.tv_title)
    private TextView tv_title;

    @InjectView(id = R.id.gv_examiner)
    private MultiGridView gv_examiner;

    /**
     * Fills the selection from a saved setting. It appends to the current list rather than
     * replacing it. When isEpr is 1, it adds a single "所有人" office entry with id -1. Otherwise it
     * adds the office ids first and then the user ids. The adapter must exist, so call this after
     * onCreateView.
     */
    public final void loadFromSetting(WorkBean workManageInfoSetting) {
        if (workManageInfoSetting != null) {
            if (workManageInfoSetting.getIsEpr() == 1) {
                Contact contact = new Contact();
                ContactInfo contentInfo = new ContactInfo();
                contentInfo.setName("所有人");
                contentInfo.setId(-1);
                contact.setOfficeInfo(contentInfo);

                selectedContacts.add(contact);
            } else {
                if (!TextUtils.isEmpty(workManageInfoSetting.getOfficeIds())) {
                    String[] officeIds = workManageInfoSetting.getOfficeIds().split(",");
                    for (int i = 0; i < officeIds.length; i++) {
                        String officeName = ContactManager.getInstance().getOfficeName(officeIds[i]);

                        Contact contact = new Contact();
                        ContactInfo contentInfo = new ContactInfo();
                        contentInfo.setName(officeName);
                        // Each office id segment must parse as an int, because Integer.parseInt
                        // throws NumberFormatException otherwise.
                        contentInfo.setId(Integer.parseInt(officeIds[i]));
                        contact.setOfficeInfo(contentInfo);

                        selectedContacts.add(contact);
                    }
                }
                String recvUserIds = workManageInfoSetting.getRecvUserIds();

                if (!TextUtils.isEmpty(recvUserIds)) {
                    String[] ids = recvUserIds.split(",");
                    for (int i = 0; i < ids.length; i++) {
                        // Empty segments, as in "7,,9", are skipped, so only 7 and 9 become
                        // entries.
                        if (TextUtils.isEmpty(ids[i]))
                            continue;
                        String name = ContactManager.getInstance().getContactName(ids[i]);
                        Contact contact = new Contact();
                        contact.setName(name);
                        contact.setUserId(ids[i]);
                        selectedContacts.add(contact);
                    }
                }
            }
            adapter.setData(selectedContacts);
        }
    }

    /**
     * Office ids go to officeIds and user ids to approvalIds. For example, [office 3, user u7,
     * user u9] gives officeIds "3" and approvalIds "u7,u9". In all-people mode only isEpr and
     * recvUserName are sent.
     */
    public final void addSelectionParams(RequestParams rp) {
        if (getSelectAllMode() == 1) {
            rp.addBodyParameter("isEpr", "1");
            rp.addBodyParameter("recvUserName", "所有人");
        } else if (selectedContacts.size() > 0) {
            StringBuffer groupIds = new StringBuffer();

            StringBuffer peopleIds = new StringBuffer();
            StringBuffer peopleNames = new StringBuffer();

            for (int i = 0; i < selectedContacts.size(); i++) {
                if (selectedContacts.get(i).getOfficeInfo() != null) {
                    groupIds.append(selectedContacts.get(i).getOfficeInfo().getId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getOfficeInfo().getName() + ",");
                    }
                } else {
                    peopleIds.append(selectedContacts.get(i).getUserId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getName() + ",");
                    }
                }
            }

            String ids = groupIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                // Each id was appended with a trailing comma. Cutting at the last comma drops only
                // that final one, so "3,4," becomes "3,4".
                rp.addBodyParameter("officeIds", ids.substring(0, ids.lastIndexOf(",")));
            }
            ids = peopleIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                rp.addBodyParameter("approvalIds", ids.substring(0, ids.lastIndexOf(",")));
            }

        } else {
            // An empty selection sends recvUserId as an empty string instead of any id lists.
            rp.addBodyParameter("recvUserId", "");
        }
    }

    /**
     * Mirrors addSelectionParams with different keys: lookOfficeId for offices, ccIds for users,
     * and isLookEpr with lookUserName for all people.
     */
    public final void addLookParams(RequestParams rp) {
        if (getSelectAllMode() == 1) {
            rp.addBodyParameter("isLookEpr", "1");
            rp.addBodyParameter("lookUserName", "所有人");
        } else if (selectedContacts.size() > 0) {

            StringBuffer groupIds = new StringBuffer();

            StringBuffer peopleIds = new StringBuffer();
            StringBuffer peopleNames = new StringBuffer();

            for (int i = 0; i < selectedContacts.size(); i++) {
                if (selectedContacts.get(i).getOfficeInfo() != null) {
                    groupIds.append(selectedContacts.get(i).getOfficeInfo().getId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getOfficeInfo().getName() + ",");
                    }
                } else {
                    peopleIds.append(selectedContacts.get(i).getUserId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getName() + ",");
                    }
                }
            }
            String ids = groupIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                rp.addBodyParameter("lookOfficeId", ids.substring(0, ids.lastIndexOf(",")));
            }
            ids = peopleIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                rp.addBodyParameter("ccIds", ids.substring(0, ids.lastIndexOf(",")));

            }
        } else {
            // An empty selection still sends ccIds, as an empty string.
            rp.addBodyParameter("ccIds", "");
        }
    }

    public final void addContactsFromIds(String contactsIds) {
        if (!TextUtils.isEmpty(contactsIds)) {
            String[] recvUserIds = contactsIds.split(",");
            for (int i = 0; i < recvUserIds.length; i++) {
                if (TextUtils.isEmpty(recvUserIds[i]))
                    continue;
                String name = ContactManager.getInstance().getContactName(recvUserIds[i]);

                Contact contact = new Contact();
                contact.setName(name);
                contact.setUserId(recvUserIds[i]);
                selectedContacts.add(contact);
            }
            adapter.setData(selectedContacts);
        }
    }

    /**
     * Always returns true. In all-people mode it sends only isEpr, without the recvUserName that
     * addSelectionParams would add.
     */
    public final boolean addApprovalParams(RequestParams rp) {
        if (getSelectAllMode() == 1) {
            rp.addBodyParameter("isEpr", "1");
        } else if (selectedContacts.size() > 0) {

            // addSelectionParams checks the mode again, finds 0 here, and writes officeIds and
            // approvalIds.
            addSelectionParams(rp);
        } else {
            rp.addBodyParameter("approvalIds", "");
        }
        return true;
    }

    /**
     * Adds at most one object, {"paramName":"ccIds","paramValue":...}, built from the user entries
     * only. A selection of offices only, including the all-people entry, appends nothing.
     */
    public final void appendLookParams(JSONArray params) throws JSONException {
        if (selectedContacts.size() > 0) {

            StringBuffer groupIds = new StringBuffer();

            StringBuffer peopleIds = new StringBuffer();
            StringBuffer peopleNames = new StringBuffer();

            for (int i = 0; i < selectedContacts.size(); i++) {
                if (selectedContacts.get(i).getOfficeInfo() != null) {
                    groupIds.append(selectedContacts.get(i).getOfficeInfo().getId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getOfficeInfo().getName() + ",");
                    }
                } else {
                    peopleIds.append(selectedContacts.get(i).getUserId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getName() + ",");
                    }
                }
            }

            String ids = peopleIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                JSONObject peopleJson = new JSONObject();
                peopleJson.put("paramName", "ccIds");
                peopleJson.put("paramValue",  ids.substring(0, ids.lastIndexOf(",")));

                params.put(peopleJson);
            }
        }
    }

    /**
     * Appends up to two objects, first officeIds and then approvalIds. Each one is added only when
     * entries of that kind exist. The all-people mode is not checked here.
     */
    public final void appendSelectionParams(JSONArray params) throws JSONException {
        if (selectedContacts.size() > 0) {
            StringBuffer groupIds = new StringBuffer();

            StringBuffer peopleIds = new StringBuffer();
            StringBuffer peopleNames = new StringBuffer();

            for (int i = 0; i < selectedContacts.size(); i++) {
                if (selectedContacts.get(i).getOfficeInfo() != null) {
                    groupIds.append(selectedContacts.get(i).getOfficeInfo().getId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getOfficeInfo().getName() + ",");
                    }
                } else {
                    peopleIds.append(selectedContacts.get(i).getUserId() + ",");
                    if (i < 2) {
                        peopleNames.append(selectedContacts.get(i).getName() + ",");
                    }
                }
            }

            String ids = groupIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                JSONObject groupJson = new JSONObject();
                groupJson.put("paramName", "officeIds");
                groupJson.put("paramValue",  ids.substring(0, ids.lastIndexOf(",")));

                params.put(groupJson);
            }
            ids = peopleIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                JSONObject peopleJson = new JSONObject();
                peopleJson.put("paramName", "approvalIds");
                peopleJson.put("paramValue",  ids.substring(0, ids.lastIndexOf(",")));

                params.put(peopleJson);
            }
        }
    }

    /**
     * The list is cleared in place, so the adapter's reference to the same list also sees it
     * empty.
     */
    public final void clearSelection() {
        selectedContacts.clear();
        adapter.setData(selectedContacts);
    }

    /**
     * Returns 1 only when selectType is 2 and the first entry is an office with id -1, such as the
     * one loadFromSetting adds when isEpr is 1. In every other case it returns 0.
     */
    public final int getSelectAllMode() {
        if (selectType == 2
                && selectedContacts.size() != 0 && selectedContacts.get(0) != null) {
            if (selectedContacts.get(0).getOfficeInfo() != null) {
                if (selectedContacts.get(0).getOfficeInfo().getId() == -1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public final boolean isSelectionEmpty() {
        return selectedContacts.size() > 0 ? false : true;
    }

    public final void hideTitle() {
        hideView(tv_title);
    }

    public final void setCheckType(int type) {
        this.checkType = type;
    }

    public final void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up in
     * the selection.
     */
    public final void setSelectedContacts(ArrayList<Contact> selectedContacts) {
        this.selectedContacts = selectedContacts;
        adapter.setData(this.selectedContacts);
    }

    public final void setTitleText(String title) {
        tv_title.setText(title);
    }

    /**
     * Only stores the text and switches selectType to 3. It does not touch tv_title, which
     * setTitleText does.
     */
    public final void setTitleAndType(String title) {
        selectType = 3;
        titleText = title;
    }

    public final List<Contact> getSelectedContacts() {
        return selectedContacts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 300:
                // The result code checked is 1, not Activity.RESULT_OK, so the picker has to
                // return 1 for anything here to run.
                if (resultCode == 1) {
                    // While the all-people entry is in force, picker results are ignored entirely.
                    if (getSelectAllMode() == 1) {
                        return;
                    }
                    ArrayList<Contact> contactList = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
                    ArrayList<ContactInfo> groupList = (ArrayList<ContactInfo>) data.getSerializableExtra("selectOffices");

                    boolean isCheckAll = data.getBooleanExtra("isCheckAll", false);
                    // Check-all replaces the whole selection with one office entry named "所有人".
                    if (isCheckAll) {
                        selectedContacts.clear();
                        Contact contact = new Contact();
                        contact.setOfficeInfo(new ContactInfo("所有人"));
                        selectedContacts.add(contact);
                    } else {
                        // In single-choice mode, an empty user result clears the previous pick.
                        if (contactList == null || contactList.size() == 0) {
                            if (selectedContacts.size() > 0 && checkType == 1) {
                                //单选清空以前
                                selectedContacts.clear();
                            }
                        }
                        if (contactList != null && contactList.size() > 0) {
                            Contact tempContact;
                            for (Contact contact : contactList) {
                                tempContact = contact;
                                // Users the adapter already reports as present are not added
                                // twice. In single-choice mode each new user clears the list
                                // first, so only the last new user stays.
                                if (!adapter.containsContact(tempContact.getUserId(), tempContact.getOfficeId())) {
                                    if (checkType == 1) {
                                        //单选清空以前
                                        selectedContacts.clear();
                                    }
                                    selectedContacts.add(tempContact);
                                }
                            }
                        }

                        if (groupList != null && groupList.size() > 0) {
                            ContactInfo tempInfo;


                            for (ContactInfo contactInfo : groupList) {
                                tempInfo = contactInfo;
                                Contact tempContact;

                                int officeId = tempInfo.getId();

                                // Before an office is added, every entry belonging to it is
                                // removed. That covers user entries matched by getOfficeId and
                                // office entries with the same id. For example, [user A of office
                                // 4, user B of office 5] plus office 4 becomes [office 4, user B].
                                Iterator<Contact> it = selectedContacts.iterator();
                                while (it.hasNext()) {
                                    tempContact = it.next();
                                    if (tempContact.getOfficeInfo() == null) {
                                        if (tempContact.getOfficeId() == officeId) {
                                            it.remove();
                                        }
                                    } else {
                                        if (tempContact.getOfficeInfo().getId() == officeId) {
                                            it.remove();
                                        }
                                    }
                                }

                                Contact contact = new Contact();
                                contact.setOfficeInfo(tempInfo);
                                // Offices are inserted at the front, so with several picked
                                // offices the last one processed ends up first.
                                selectedContacts.add(0, contact);
                            }

                        }

                    }

                    adapter.setData(selectedContacts);

                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateView(R.layout.v5_fragment_choose_user);
        // The adapter is built on the same list object, and later in-place changes go through
        // setData.
        adapter = new ExaminerAdapter(getActivity(), selectedContacts);
        gv_examiner.setAdapter(adapter);
        gv_examiner.setOnItemClickListener(new ExaminerItemClickListener(this));
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unlike the customer picker, an empty list is saved too, so a restore brings back an
        // empty selection rather than null.
        if (selectedContacts != null) {
            outState.putSerializable("checkedContacts", selectedContacts);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<Contact> contacts = (ArrayList<Contact>) savedInstanceState.getSerializable("checkedContacts");
            // A missing entry keeps the current list. The adapter null check allows for a restore
            // that arrives before the adapter exists.
            if (contacts != null) {
                selectedContacts = contacts;
            }
            if (adapter != null) {
                adapter.setData(selectedContacts);
            }
        }
    }
}
