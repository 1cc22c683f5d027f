/*
 * Opens the detail screen's more-menu as a popup built from menuItems with the clicked view passed
 * in, and keeps it in activity.popupWindow. Nothing happens while menuItems is null.
 */
package com.obnefen.zhcrm.module.work.main;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

class PopupClickListener
    implements android.view.View.OnClickListener
{

    final WorkDetailActivity activity;

    PopupClickListener(WorkDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.menuItems != null)
            activity.popupWindow = new PopupWindowBuilder(activity.getSelf()).getpopuWindowView(activity.menuItems, view, activity.new MoreMenuItemClickListener());
    }
}
