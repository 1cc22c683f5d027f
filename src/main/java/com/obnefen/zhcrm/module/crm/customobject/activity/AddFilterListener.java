/*
 * Opens the menu-selection screen from the filter bar and hands it the current menu list and the
 * count of menus shown, using the application context.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;

import com.obnefen.zhcrm.widget.filtrate.MutilMenuView;

class AddFilterListener implements MutilMenuView.OnAddFilterClickListener {
    final CommentDataListActivity activity;

    AddFilterListener(CommentDataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddFilterClick() {
        Intent selectMenuIntent = new Intent(activity.getApplicationContext( ), SelectMenuActivity.class);
        selectMenuIntent.putExtra("list", activity.templateView.getMutilMenuView( ).getMenuList( ));
        selectMenuIntent.putExtra("showCount", activity.templateView.getMutilMenuView( ).getMenuShowCount( ));
        // The chosen menus come back to the list activity's result handling under request code
        // 200.
        activity.startActivityForResult(selectMenuIntent, 200);
    }
}
