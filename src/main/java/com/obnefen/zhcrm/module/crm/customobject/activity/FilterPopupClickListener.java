/*
 * Builds the range-filter popup from the activity's range labels, anchored to the title view. The
 * window is stored on the activity so that the item listener created here can dismiss it later.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

class FilterPopupClickListener implements View.OnClickListener {
    final NearByCustomerActivity activity;

    FilterPopupClickListener(NearByCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PopupWindowBuilder builder = new PopupWindowBuilder(activity.getSelf());
        activity.popupWindow = builder.getpopuWindowView(activity.rangeLabels, activity.tv_title, new FilterItemClickListener(this), PopupWindowBuilder.Position.Bottom);
    }
}
