/*
 * Advances the three-page tips pager on clicks from ImageView sources. Pages 0 and 1 move to the
 * next page, and page 2 closes the screen with the custom transition. It relies on
 * activity.pageIndex matching the shown page.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.view.View;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;

class TipsNextClickListener implements View.OnClickListener {

    final CustomerCameraTipsActivity activity;

    TipsNextClickListener(CustomerCameraTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view that is not an ImageView are ignored, as is any pageIndex outside 0
        // to 2.
        if (v instanceof ImageView) {
            if (activity.pageIndex == 0) {
                activity.viewpager.setCurrentItem(1);
            } else if (activity.pageIndex == 1) {
                activity.viewpager.setCurrentItem(2);
            } else if (activity.pageIndex == 2) {
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            }
        }
    }
}
