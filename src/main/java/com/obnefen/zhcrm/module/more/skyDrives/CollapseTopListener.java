/*
 * Click handler that hides the activity's top layout when it is showing and puts the folder image
 * back on the title's help button; if the layout is already hidden, it does nothing.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

import com.obnefen.zhcrm.R;

class CollapseTopListener implements View.OnClickListener {
    final SkyDrivesActivity activity;

    CollapseTopListener(SkyDrivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ll_topLayout.getVisibility() == View.VISIBLE) {
            activity.ll_topLayout.setVisibility(View.GONE);
            activity.titleFragment.getHelpButton().setImageResource(R.drawable.icon_skydrive_top_folder);
        }
    }
}
