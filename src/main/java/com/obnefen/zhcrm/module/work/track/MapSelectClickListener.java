/*
 * Handles the map-provider switch on OutSideSignActivity. One button opens the selection dialog,
 * and the two icons in that dialog swap the button's top icon and call setMapType with 0 for Baidu
 * or 1 for AMap. The icons are created lazily and cached on the activity.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.obnefen.zhcrm.R;

class MapSelectClickListener implements View.OnClickListener {

    final OutSideSignActivity activity;

    MapSelectClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_map:
                activity.showMapSelectDialog();
                break;
            case R.id.iv_baidu:
                // The drawable is loaded once and cached; setBounds is needed because
                // setCompoundDrawables draws with whatever bounds the drawable already has, unlike
                // the intrinsic-bounds variant.
                if (activity.startDrawable == null) {
                    activity.startDrawable = activity.getResources().getDrawable(R.drawable.v5_map_baidu_small_selector);
                    activity.startDrawable.setBounds(0, 0, activity.startDrawable.getMinimumWidth(), activity.startDrawable.getMinimumHeight());
                }
                activity.btn_change_map.setCompoundDrawables(null, activity.startDrawable, null, null);
                // The map type only changes while a dialog reference is held. The dialog is
                // dismissed and the reference cleared first, so a second tap finds null and only
                // resets the icon.
                if (activity.mapSelectDialog != null) {
                    activity.mapSelectDialog.dismiss();
                    activity.mapSelectDialog = null;
                    activity.setMapType(0);
                }
                break;
            case R.id.iv_amap:
                // AMap counterpart of the branch above, cached in endDrawable.
                if (activity.endDrawable == null) {
                    activity.endDrawable = activity.getResources().getDrawable(R.drawable.v5_map_gaode_small_selector);
                    activity.endDrawable.setBounds(0, 0, activity.endDrawable.getMinimumWidth(), activity.endDrawable.getMinimumHeight());
                }
                activity.btn_change_map.setCompoundDrawables(null, activity.endDrawable, null, null);
                if (activity.mapSelectDialog != null) {
                    activity.mapSelectDialog.dismiss();
                    activity.mapSelectDialog = null;
                    activity.setMapType(1);
                }
                break;
            default:
                break;
        }
    }

}
