/*
 * Handles the map-provider chooser. The change-map button opens the chooser. Each provider icon
 * updates that button's top drawable and, if the chooser dialog is open, closes it and switches
 * the activity to that provider's mode: 0 for Baidu, 1 for AMap.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.view.View;

import com.obnefen.zhcrm.R;

class MapTypeClickListener implements View.OnClickListener {
    final SelectAddressActivity activity;

    MapTypeClickListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_baidu:
                // The drawable is loaded once and cached on the activity. setBounds with its
                // minimum size is required because setCompoundDrawables, unlike the
                // WithIntrinsicBounds variant, uses the bounds already set on the drawable.
                if (activity.baiduIcon == null) {
                    activity.baiduIcon = activity.getResources().getDrawable(R.drawable.v5_map_baidu_small_selector);
                    activity.baiduIcon.setBounds(0, 0, activity.baiduIcon.getMinimumWidth(), activity.baiduIcon.getMinimumHeight());
                }
                activity.btn_change_map.setCompoundDrawables(null, activity.baiduIcon, null, null);
                // The button icon changes on every tap, but the mode switches only while a dialog
                // reference exists. The reference is cleared before switching, so a repeated tap
                // does not switch or dismiss again.
                if (activity.mapDialog != null) {
                    activity.mapDialog.dismiss();
                    activity.mapDialog = null;
                    activity.switchMapMode(0);
                }
                break;
            case R.id.iv_amap:
                if (activity.amapIcon == null) {
                    activity.amapIcon = activity.getResources().getDrawable(R.drawable.v5_map_gaode_small_selector);
                    activity.amapIcon.setBounds(0, 0, activity.amapIcon.getMinimumWidth(), activity.amapIcon.getMinimumHeight());
                }
                activity.btn_change_map.setCompoundDrawables(null, activity.amapIcon, null, null);
                // This mirrors the Baidu branch, switching to mode 1.
                if (activity.mapDialog != null) {
                    activity.mapDialog.dismiss();
                    activity.mapDialog = null;
                    activity.switchMapMode(1);
                }
                break;
            case R.id.btn_change_map:
                activity.showMapChooser();
                break;
            default:
                break;
        }
    }

}
