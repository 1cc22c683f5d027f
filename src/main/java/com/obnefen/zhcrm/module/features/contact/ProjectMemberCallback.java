/*
 * Applies a finished project-member request to the local lists of ObjectChooseUserActivity. With
 * add set, it drops the member at selectedIndex from allMembers and from all three role lists.
 * Otherwise it moves selectedContacts into the role list chosen by type and appends any new ones
 * to allMembers. Either way the member list is redrawn and RESULT_OK is set.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.app.Activity;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class ProjectMemberCallback extends NetListener {
    private final ObjectChooseUserActivity activity;
    private final boolean add;
    private final int type;

    ProjectMemberCallback(ObjectChooseUserActivity objectChooseUserActivity, boolean add, int type) {
        this.activity = objectChooseUserActivity;
        this.add = add;
        this.type = type;
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        if (this.add) {
            // selectedIndex must still point at this member; the removed Contact is then taken out
            // of each role list by equality.
            Contact contact = this.activity.allMembers.remove(this.activity.selectedIndex);
            this.activity.followMembers.remove(contact);
            this.activity.editMembers.remove(contact);
            this.activity.viewMembers.remove(contact);
            this.activity.selectedIndex = -1;
        } else {
            // type 2 goes to followMembers, 1 to editMembers and any other value to viewMembers,
            // each time removed from the other two; e.g. type 1 with A in followMembers moves A to
            // editMembers.
            if (this.type == 2) {
                this.activity.followMembers.addAll(this.activity.selectedContacts);
                this.activity.editMembers.removeAll(this.activity.selectedContacts);
                this.activity.viewMembers.removeAll(this.activity.selectedContacts);
            } else if (this.type == 1) {
                this.activity.editMembers.addAll(this.activity.selectedContacts);
                this.activity.followMembers.removeAll(this.activity.selectedContacts);
                this.activity.viewMembers.removeAll(this.activity.selectedContacts);
            } else {
                this.activity.followMembers.removeAll(this.activity.selectedContacts);
                this.activity.editMembers.removeAll(this.activity.selectedContacts);
                this.activity.viewMembers.addAll(this.activity.selectedContacts);
            }
            // The contains check keeps contacts that are already listed from being added to
            // allMembers a second time.
            for (Contact contact2 : this.activity.selectedContacts) {
                if (!this.activity.allMembers.contains(contact2)) {
                    this.activity.allMembers.add(contact2);
                }
            }
            // Clearing selectedContacts marks the batch as applied.
            this.activity.selectedContacts = null;
        }
        this.activity.memberAdapter.notifyDataSetChanged();
        this.activity.setResult(Activity.RESULT_OK);
    }
}
