/*
 * Handles taps on the map screen's switch button and on the two choices in its map-selection
 * dialog. The button opens the dialog. A choice swaps the button's top icon and, if the dialog is
 * still open, closes it and requests map type 0 for the Baidu choice or 1 for the AMap choice.
 */
package com.obnefen.zhcrm.module.work.main;

import android.view.View;

import com.obnefen.zhcrm.R;

class MapClickListener
    implements android.view.View.OnClickListener
{

    final MapDetailActivity activity;

    MapClickListener(MapDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.bt_change_map:
            activity.showMapSelectDialog();
            break;
        case R.id.iv_baidu:
            // The drawable is loaded once and kept on the activity. setCompoundDrawables draws
            // nothing when a drawable has no bounds, so its minimum size is set here.
            if (activity.baiduMapIconAlt == null)
            {
                activity.baiduMapIconAlt = activity.getResources().getDrawable(R.drawable.v5_map_baidu_small_selector);
                activity.baiduMapIconAlt.setBounds(0, 0, activity.baiduMapIconAlt.getMinimumWidth(), activity.baiduMapIconAlt.getMinimumHeight());
            }
            activity.bt_change_map.setCompoundDrawables(null, activity.baiduMapIconAlt, null, null);
            // The map type changes only while the dialog reference is set, so a tap after the
            // dialog is dismissed changes just the icon.
            if (activity.mapSelectDialog != null)
            {
                activity.mapSelectDialog.dismiss();
                activity.mapSelectDialog = null;
                activity.setMapType(0);
            }
            break;
        case R.id.iv_amap:
            if (activity.amapIconAlt == null)
            {
                activity.amapIconAlt = activity.getResources().getDrawable(R.drawable.v5_map_gaode_small_selector);
                activity.amapIconAlt.setBounds(0, 0, activity.amapIconAlt.getMinimumWidth(), activity.amapIconAlt.getMinimumHeight());
            }
            activity.bt_change_map.setCompoundDrawables(null, activity.amapIconAlt, null, null);
            if (activity.mapSelectDialog != null)
            {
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
