/*
 * A form row for picking contacts, which submits their aliases joined by commas. The chosen
 * Contact list is kept in selectedContacts and shown in valueText as one name or as a count. A tap
 * opens SelectContactsActivity when nothing is chosen yet and ContactManagerActivity otherwise.
 * The picked ids come back through onEvent, are looked up in the local DBManager and replace the
 * list. canSelect enforces the required flag, and fillJson and joinContactIds build the same alias
 * string.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 封装联系人选择视图
 */
public class AddContactSelectView extends AddSelectItemView {
    /**
     * The constructor, onEvent and setSelectedContacts each replace this list outright. It becomes
     * null if a caller passes null, and canSelect and openSelector treat that the same as an empty
     * selection.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<>();

    /**
     * A value of 0 limits the picker to one contact; any other value allows up to 100000000. It is
     * also passed to ContactManagerActivity as "isMore".
     */
    private int selectMode;
    private boolean readOnly;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up in this
     * row.
     */
    public AddContactSelectView(int width, String labelName, String paramName, boolean fill, boolean canEdit, int mode, ArrayList<Contact> contacts) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = width;
        this.filled = fill;
        this.canEdit = canEdit;
        this.selectMode = mode;
        this.selectedContacts = contacts;
    }

    @Override
    public void onEvent(String value, int viewIndex) {
        super.onEvent(value, viewIndex);
        if (valueText != null) {
            if (TextUtils.isEmpty(value)) {
                valueText.setText("");
            } else {
                // The previous selection is discarded, not merged. Example: for value "7,9,12"
                // where id 9 has no local contact, two contacts remain and the text becomes
                // "(已选择2人)".
                String[] strings = value.split(",");
                selectedContacts = new ArrayList<>();
                for (int a = 0; a < strings.length; a++) {
                    // Ids with no local contact are skipped.
                    Contact contact = DBManager.getInstance().getContactByUserId(strings[a]);
                    if (contact != null) {
                        selectedContacts.add(contact);
                    }
                }

                // The list is empty here only when no id was found locally; one
                // name is shown as itself, more as "(已选择N人)".
                if (selectedContacts != null && selectedContacts.size() < 1) {
                    valueText.setText("");
                } else if (selectedContacts != null && selectedContacts.size() == 1) {
                    valueText.setText(selectedContacts.get(0).getName());
                } else if (selectedContacts.size() > 1) {
                    valueText.setText(String.format("(已选择%s人)", selectedContacts.size()));
                }
            }
        }
    }

    /**
     * Uses the same display rule as onEvent but takes Contact objects directly, with no database
     * lookup. A null list and an empty list both clear the text.
     */
    public void setSelectedContacts(ArrayList<Contact> contacts) {
        selectedContacts = contacts;

        if (valueText != null) {
            if (contacts == null || contacts.size() == 0) {
                valueText.setText("");
            } else if (contacts.size() == 1) {
                valueText.setText(contacts.get(0).getName());
            } else {
                valueText.setText(String.format("(已选择%s人)", contacts.size()));
            }

        }
    }

    @Override
    protected void refreshValue() {

    }

    /**
     * Shows a prompt and returns false only when the row is required and nothing is chosen.
     * Optional rows always pass.
     */
    @Override
    public boolean canSelect() {
        boolean next = true;
        if (filled) {
            if (selectedContacts == null || selectedContacts.isEmpty()) {
                next = false;
                CommonUtils.showInfoMsg("请选择" + labelName);
            }
        }
        return next;
    }

    /**
     * Both branches use request code 105 and carry itemIndex, so the result can be routed back to
     * this row. The manager screen receives the current list so it can be edited.
     */
    @Override
    protected void openSelector() {
        Intent intent;
        if (selectedContacts == null || selectedContacts.size() == 0) {
            intent = new Intent(activity, SelectContactsActivity.class);
            intent.putExtra("isShowAllNumber", false);
            intent.putExtra("isShowPosition", true);
            intent.putExtra("maxChoiceCount", selectMode == 0 ? 1 : 100000000);
            intent.putExtra("showType", 106);
            intent.putExtra("isFromChoosePersonView", true);
            intent.putExtra("isNeedChoiceSelf", true);
            intent.putExtra("itemIndex", index);
        } else {
            intent = new Intent(activity, ContactManagerActivity.class);
            intent.putExtra("selectContacts", selectedContacts);
            intent.putExtra("isNeedChoiceSelf", true);
            intent.putExtra("readOnly", readOnly);
            intent.putExtra("isMore", selectMode);
            intent.putExtra("itemIndex", index);
        }
        activity.startActivityForResult(intent, 105);
    }

    /**
     * A hidden row counts as valid and adds nothing. Otherwise canSelect must pass, and a
     * non-empty selection adds one parameter: for example, aliases "a" and "b" give the value
     * "a,b".
     */
    @Override
    public boolean fillJson(JSONArray jsonArr) throws Exception {
        boolean next = true;

        if (view != null && view.getVisibility() != View.VISIBLE) {
            next = true;
        } else {
            if (canSelect()) {
                if (selectedContacts != null  && !selectedContacts.isEmpty()) {
                    String contactStr = null;
                    for (Contact contact : selectedContacts) {
                        contactStr = contactStr == null ? contact.getAlias() : contactStr + "," + contact.getAlias();
                    }
                    jsonArr.put(buildJson(contactStr));
                } else if (filled) {
                    next = false;
                }
            } else {
                next = false;
            }
        }

        return next;
    }

    /**
     * Returns "" when nothing is chosen. Otherwise it returns the same comma-joined aliases that
     * fillJson submits.
     */
    public String joinContactIds() {
        String result = "";
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            String contactStr = null;
            for (Contact contact : selectedContacts) {
                contactStr = contactStr == null ? contact.getAlias() : contactStr + "," + contact.getAlias();
            }
            result = contactStr;
        }

        return result;
    }

    @Override
    public Object getValue2() {
        return joinContactIds();
    }

    /**
     * True only when the row has a non-empty description and a non-null list, however many
     * contacts that list holds.
     */
    @Override
    public boolean isMultiSelect() {
        return !TextUtils.isEmpty(this.description) && selectedContacts != null;
    }

    /**
     * Unlike the base version, this hides the required marker with GONE instead of INVISIBLE, and
     * it redraws the current selection before locking the row.
     */
    @Override
    public void onRefresh() {
        if (valueText != null) {
            clickable = false;
            mustIcon.setVisibility(View.GONE);
            setSelectedContacts(selectedContacts);
            valueText.setCompoundDrawables(null, null, null, null);
        }
    }

}
