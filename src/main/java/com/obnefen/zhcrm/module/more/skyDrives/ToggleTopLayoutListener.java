/*
 * Click handler for the title's help button on SkyDrivesActivity. For file role 2 or page type 2
 * or 3, it hides the top layout and opens the download-records screen; otherwise it toggles the
 * top layout.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;

class ToggleTopLayoutListener implements View.OnClickListener {
    final SkyDrivesActivity activity;

    ToggleTopLayoutListener(SkyDrivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageView titleIv = activity.titleFragment.getHelpButton();
        if ((TextUtils.isEmpty(activity.folderId) && "0".equals(activity.folderId)) || activity.fileRole == 2 || activity.pageType ==3 || activity.pageType ==2) {
            activity.ll_topLayout.setVisibility(View.GONE);
            Intent intent = new Intent(activity.getSelf(), DownLoadRecordActivity.class);
            activity.startActivity(intent);
        } else {
            if (activity.ll_topLayout.getVisibility() == View.VISIBLE) {
                // Only the hide path resets the icon; showing the layout leaves the current image.
                titleIv.setImageResource(R.drawable.icon_skydrive_top_folder);
                activity.ll_topLayout.setVisibility(View.GONE);
            } else {
                activity.ll_topLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
