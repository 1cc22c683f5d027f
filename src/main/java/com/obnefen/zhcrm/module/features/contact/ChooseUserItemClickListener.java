/*
 * Dispatches clicks from member rows of ObjectChooseUserActivity's MemberAdapter. The operation
 * area opens a list dialog of operationLabels that RoleChooseClickListener handles, and the main
 * row opens that member's details.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;

class ChooseUserItemClickListener implements View.OnClickListener {
    final ObjectChooseUserActivity.MemberAdapter holder;

    ChooseUserItemClickListener(ObjectChooseUserActivity.MemberAdapter memberAdapter) {
        this.holder = memberAdapter;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view must carry its row position as an Integer tag; it indexes allMembers
        // and is handed to RoleChooseClickListener.
        int i = ((Integer) v.getTag()).intValue();
        switch (v.getId()) {
            case R.id.ll_operation:
                // The dialog is built on the application's currentContext, not on the activity
                // held by the adapter.
                CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, "", this.holder.activity.operationLabels, new RoleChooseClickListener(this, v, i)).show();
                return;
            case R.id.linear1:
                Intent intent = new Intent(this.holder.activity.getSelf(), ContactsDetailsActivity.class);
                intent.putExtra("userid", this.holder.activity.allMembers.get(i).getAlias());
                this.holder.activity.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
