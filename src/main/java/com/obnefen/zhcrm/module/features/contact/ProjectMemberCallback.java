package com.obnefen.zhcrm.module.features.contact;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class ProjectMemberCallback extends NetListener {
    private final ObjectChooseUserActivity activity;
    private final boolean add;
    private final int type;

    ProjectMemberCallback(ObjectChooseUserActivity objectChooseUserActivity, boolean z, int i) {
        this.activity = objectChooseUserActivity;
        this.add = z;
        this.type = i;
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        if (this.add) {
            // With add true, this branch removes the member at selectedIndex, which must still be
            // valid, and then clears the index to -1.
            Contact contact = (Contact) this.activity.members.remove(this.activity.selectedIndex);
            if (this.type == 2) {
                this.activity.secondTypeMembers.remove(contact);
            } else {
                this.activity.firstTypeMembers.remove(contact);
            }
            this.activity.selectedIndex = -1;
        } else {
            // Type 2 and type 1 move the pending contacts into that group and out of the other
            // two; any other type puts them in the other group.
            if (this.type == 2) {
                this.activity.secondTypeMembers.addAll(this.activity.pendingContacts);
                this.activity.firstTypeMembers.removeAll(this.activity.pendingContacts);
                this.activity.otherTypeMembers.removeAll(this.activity.pendingContacts);
            } else if (this.type == 1) {
                this.activity.firstTypeMembers.addAll(this.activity.pendingContacts);
                this.activity.secondTypeMembers.removeAll(this.activity.pendingContacts);
                this.activity.otherTypeMembers.removeAll(this.activity.pendingContacts);
            } else {
                this.activity.secondTypeMembers.removeAll(this.activity.pendingContacts);
                this.activity.firstTypeMembers.removeAll(this.activity.pendingContacts);
                this.activity.otherTypeMembers.addAll(this.activity.pendingContacts);
            }
            // Members receives only contacts it lacks, so repeated callbacks add no duplicates.
            for (Contact contact2 : this.activity.pendingContacts) {
                if (!this.activity.members.contains(contact2)) {
                    this.activity.members.add(contact2);
                }
            }
            // The pending list is cleared after use, so it must be set again before the next
            // request.
            this.activity.pendingContacts = null;
        }
        this.activity.memberAdapter.notifyDataSetChanged();
        // RESULT_OK (-1) tells the caller the membership changed.
        this.activity.setResult(-1);
    }
}
