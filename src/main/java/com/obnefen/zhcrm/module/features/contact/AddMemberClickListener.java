/*
 * Handles the add-member click on ObjectChooseUserActivity: unless memberMode is 3 or the project
 * already has 50 members, it opens SelectContactsActivity with request code 1, limited to the
 * seats left.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class AddMemberClickListener implements View.OnClickListener {
    private final ObjectChooseUserActivity activity;

    AddMemberClickListener(ObjectChooseUserActivity objectChooseUserActivity) {
        this.activity = objectChooseUserActivity;
    }

    @Override
    public void onClick(View v) {
        // type is set to 2 before the checks, so it stays 2 even when the click goes no further.
        this.activity.type = 2;
        if (this.activity.memberMode == 3) {
            return;
        }
        if (this.activity.allMembers.size() >= 50) {
            CommonUtils.showInfoMsg("项目成员已达到50人！");
            return;
        }
        Intent intent = new Intent(this.activity.getSelf(), SelectContactsActivity.class);
        intent.putExtra("isShowAllNumber", false);
        intent.putExtra("isShowPosition", true);
        intent.putExtra("showType", 106);
        // Seats left under the cap, e.g. 47 members gives 3; SelectContactsActivity.confirmClick
        // refuses a confirm with more contacts checked than this.
        intent.putExtra("maxChoiceCount", 50 - this.activity.allMembers.size());
        this.activity.startActivityForResult(intent, 1);
    }
}
