/*
 * Deletes the photo shown in the pager. It finds the shown path in the static
 * SendFaxActivity.attachments list, removes that index from both the attachment list and the
 * activity's pathList, then drops the page view at the pager index and refreshes the adapter. When
 * no pages remain, the screen finishes with RESULT_OK.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.view.View;

import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;

class PhotoDeleteClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoDeleteClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (null != activity.viewPager) {

            int currentPosition = activity.viewPager.getCurrentItem();
            String currentPath = activity.pathList.get(currentPosition);

            //获取原点击选择列表中点击选择当前正在显示图片的位置
            int realPosition = -1;
            // This is a linear search by path equality. If no attachment matches, realPosition
            // stays -1, so only the page view is removed and both lists are left untouched.
            for (int i = 0; i < SendFaxActivity.attachments.size(); i++) {
                if (SendFaxActivity.attachments.get(i).getPath().equals(currentPath)) {
                    realPosition = i;
                    break;
                }
            }

            if (realPosition != -1) {
                activity.pathList.remove(realPosition);
                SendFaxActivity.attachments.remove(realPosition);
            }

            activity.viewPager.removeAllViews();
            activity.pageViews.remove(currentPosition);
            activity.pagerAdapter.setViews(activity.pageViews);
            activity.pagerAdapter.notifyDataSetChanged();

            if (activity.pageViews.size() == 0) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
