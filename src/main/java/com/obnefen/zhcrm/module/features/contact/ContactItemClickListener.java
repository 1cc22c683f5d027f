/*
 * Toggles a contact's selection when a row in the contact list is tapped. It keeps the contact's
 * selected flag, the row's check icon and the activity's checkedContacts list in step. A
 * maxChoiceCount of -1 skips all limits, and a limit of 1 replaces the earlier pick. Both confirm
 * buttons then show the combined count of checked contacts and checked offices.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.utils.CommonUtils;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final SelectContactsActivity activity;

    ContactItemClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact contact = (Contact) activity.contactAdapter.getItem(position);
        ImageView iv = (ImageView) view.findViewById(R.id.btn_check);
        // The old state picks the branch; the flag is flipped at once and is set back to false
        // below if the limit blocks the add.
        boolean selected = contact.isSelected();
        contact.setSelected(!selected);
        if (selected) {
            // 取消选中
            iv.setBackgroundResource(R.drawable.cb_unchecked_disable);
            activity. checkedContacts.remove(contact);
        } else {
            if (activity.maxChoiceCount != -1) {
                // For single choice, the previous pick is unset, removed and the list refreshed so
                // its icon clears; e.g. limit 1 with one contact checked leaves only the newly
                // tapped one.
                if (activity.maxChoiceCount == 1 && activity.checkedContacts != null && activity.checkedContacts.size() > 0) {// 单选
                    activity.checkedContacts.get(0).setSelected(false);
                    activity.checkedContacts.remove(0);
                    activity.contactAdapter.notifyDataSetChanged();
                }
                // With a limit of 3 and three contacts already checked, the new contact stays
                // unselected, its icon is left as it was, and a message containing the limit is
                // shown.
                if (activity.checkedContacts.size() >= activity.maxChoiceCount) {
                    // 大于最大添加位置
                    contact.setSelected(false);
                    CommonUtils.showInfoMsg("\u6b64\u6b21\u6700\u591a\u6dfb\u52a0" + activity.maxChoiceCount + "\u4f4d\u8054\u7cfb\u4eba!");
                    return;
                }
            }
            iv.setBackgroundResource(R.drawable.cb_checked);
            activity.checkedContacts.add(contact);
        }

        // The check-all box is cleared once nothing is checked, so it does not stay ticked after
        // the last contact is unticked.
        if (activity.btn_checkAll.getVisibility() == View.VISIBLE &&
                activity.checkedContacts != null && activity.checkedContacts.size() == 0) {
            activity.btn_checkAll.setChecked(false);
        }

        activity.btn_confirm.setText("\u786e\u5b9a [" + (activity.checkedContacts.size() + activity.checkedOffices.size()) + " ]");
        activity.btn_confirm_office.setText("\u786e\u5b9a [" + (activity.checkedContacts.size() + activity.checkedOffices.size()) + " ]");
    }
}
