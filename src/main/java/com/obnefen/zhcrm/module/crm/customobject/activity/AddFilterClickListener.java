package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;

import com.obnefen.zhcrm.widget.filtrate.MutilMenuView;

/**
 * "+添加筛选项": opens the menu chooser with the current menus; its result comes back as request 200.
 */
class AddFilterClickListener implements MutilMenuView.OnAddFilterClickListener {

    final DataListActivity activity;

    AddFilterClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddFilterClick() {
        Intent intent = new Intent(activity.getSelf(), SelectMenuActivity.class);
        // The current menus and the shown count go along, so the chooser starts from the present
        // filter state.
        intent.putExtra("list", activity.menuView.getMenuList());
        intent.putExtra("showCount", activity.menuView.getMenuShowCount());
        // Request code 200 is how the chosen menus are told apart on return.
        activity.startActivityForResult(intent, 200);
    }
}
