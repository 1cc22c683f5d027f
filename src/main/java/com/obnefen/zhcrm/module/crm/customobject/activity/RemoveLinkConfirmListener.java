/*
 * Undoes an invoicing group once removal is confirmed. The group's layout leaves its parent, the
 * add row reappears with the add-link icon, and the group's entry under its key is dropped from
 * the activity's fieldGroups.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;
import android.view.View;

import com.obnefen.zhcrm.R;

class RemoveLinkConfirmListener implements DialogInterface.OnClickListener {

    final RemoveLinkClickListener listener;

    RemoveLinkConfirmListener(RemoveLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.parent.removeView(listener.linkLayout);
        listener.addLayout.setVisibility(View.VISIBLE);
        listener.iconView.setImageResource(R.drawable.icon_add_link);
        listener.activity.fieldGroups.get(listener.key);
        // 移除这个集合
        listener.activity.fieldGroups.remove(listener.key);
    }
}
