/*
 * Receives the result sent by PhotoLoadRunnable. Any message first dismisses a showing progress
 * dialog. Message 1 builds one page per loaded bitmap, sets a PhotoPagerAdapter on the pager and
 * opens the page for the "selectPath" extra. Message 0 closes the screen and shows a load-failure
 * toast.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

class PhotoLoadHandler extends Handler {
    final PhotoActivity activity;

    PhotoLoadHandler(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 1:

                activity.viewPager = (ViewPager) activity.findViewById(R.id.viewpager);

                // Bitmaps were appended in paths order, so page i shows paths[i], which is what
                // lets the index search below pick the right page.
                for (int i = 0; i < activity.bitmaps.size(); i++) {
                    activity.addPage(activity.bitmaps.get(i));
                }

                activity.pagerAdapter = activity.new PhotoPagerAdapter(activity.pageViews);

                activity.viewPager.setAdapter(activity.pagerAdapter);

                //点击选择初始坐标
                String initPath = activity.getIntent().getStringExtra("selectPath");
                // Stays 0, the first page, when selectPath matches none of the paths. initPath
                // must not be null, because equals is called on it.
                int initIndex = 0;
                for (int i = 0; i < activity.paths.length; i++) {
                    if (initPath.equals(activity.paths[i])) {
                        initIndex = i;
                        break;
                    }
                }
                activity.viewPager.setCurrentItem(initIndex);
                break;
            case 0:
                // 读取图片失败
                activity.finish();
                CommonUtils.showToast(activity.getApplicationContext(), "加载图片失败!");
                break;

            default:
                break;
        }
    }
}
