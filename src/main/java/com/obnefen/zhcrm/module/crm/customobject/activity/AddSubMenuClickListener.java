package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;

import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.widget.filtrate.MutilMenuView;

/**
 * Adding people to a person filter (owner, creator...): remembers the menu key and opens the
 * contact picker; the picked contacts come back as request 100.
 */
class AddSubMenuClickListener implements MutilMenuView.OnAddSubMenuClickListener {

    final DataListActivity activity;

    AddSubMenuClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addSubMenu(String key) {
        // The key is stored before the picker opens. The contacts come back later under request
        // 100, and the key tells which person filter they belong to.
        activity.currentMenuKey = key;
        Intent intent = new Intent(activity.getSelf(), SelectContactsActivity.class);
        intent.putExtra("isShowAllNumber", false);
        intent.putExtra("isShowPosition", true);
        intent.putExtra("showType", 106);
        intent.putExtra("isNeedChoiceSelf", true);
        // Request code 100 marks the picked contacts on return.
        activity.startActivityForResult(intent, 100);
    }
}
