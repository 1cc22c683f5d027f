/*
 * Opens the deal detail's more menu as a popup anchored to the tapped view, listing
 * activity.menuItems.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

class DealDetailPopupClickListener implements View.OnClickListener {

    final DealDetailActivity activity;

    DealDetailPopupClickListener(DealDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The popup is kept on the activity, and each tap builds a fresh MoreMenuItemClickListener
        // bound to that activity.
        activity.popupWindow = new PopupWindowBuilder(activity.getSelf()).getpopuWindowView(activity.menuItems,
                view, activity.new MoreMenuItemClickListener());
    }

}
