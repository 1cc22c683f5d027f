/*
 * Applies a range chosen in the filter popup: it saves the index, shows the label as the title,
 * dismisses the popup and searches again.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterPopupClickListener popupListener;

    FilterItemClickListener(FilterPopupClickListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupListener.activity.rangeIndex = position;
        popupListener.activity.tv_title.setText(popupListener.activity.rangeLabels[popupListener.activity.rangeIndex]);
        if (popupListener.activity.popupWindow != null) {
            popupListener.activity.popupWindow.dismiss();
        }
        // Reuses the activity's stored coordinates, so only the range changes for this search.
        popupListener.activity.searchNearby(popupListener.activity.latitude, popupListener.activity.longitude);
    }
}
