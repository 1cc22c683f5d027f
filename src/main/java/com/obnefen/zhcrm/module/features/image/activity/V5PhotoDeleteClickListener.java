/*
 * Deletes the photo shown in the pager. The integer tag of the shown ImageView is recorded in
 * deletePositions. The entry at the pager index is then dropped from pathList and pageViews, and
 * the adapter is refreshed. When the last page goes, the screen finishes with RESULT_OK and the
 * collected tags as the "delPositions" extra.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

class V5PhotoDeleteClickListener implements View.OnClickListener {
    final V5_PhotoActivity activity;

    V5PhotoDeleteClickListener(V5_PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null != activity.viewPager) {
            int currentPosition = activity.viewPager.getCurrentItem();
            // The cast requires every page view to be an ImageView whose tag is an Integer.
            int deletePosition = (int) ((ImageView)activity.pageViews.get(currentPosition)).getTag();
            //获取原点击选择列表中点击选择当前正在显示图片的位置

            activity.deletePositions.add(deletePosition);
            activity.pathList.remove(currentPosition);
            activity.viewPager.removeAllViews();
            activity.pageViews.remove(currentPosition);
            activity.pagerAdapter.setViews(activity.pageViews);
            activity.pagerAdapter.notifyDataSetChanged();

            if (activity.pageViews.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("delPositions", activity.deletePositions);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
