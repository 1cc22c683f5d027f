/*
 * Receives V5PhotoLoadRunnable's result. Any message first dismisses a showing progress dialog.
 * Message 1 builds one page per bitmap, sets a V5PhotoPagerAdapter on the pager and opens the page
 * whose path equals the "selectPath" extra. Message 0 finishes the screen and shows a load-failure
 * toast. Other codes only dismiss the dialog.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

class V5PhotoLoadHandler extends Handler {
    final V5_PhotoActivity activity;

    V5PhotoLoadHandler(V5_PhotoActivity activity) {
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

                for (int i = 0; i < activity.bitmaps.size(); i++) {
                    // Each page gets its loop index i, which equals that bitmap's index in paths
                    // because the loader appends in path order.
                    activity.addPage(activity.bitmaps.get(i), i);
                }

                activity.pagerAdapter = activity.new V5PhotoPagerAdapter(activity.pageViews);

                activity.viewPager.setAdapter(activity.pagerAdapter);

                //点击选择初始坐标
                String initPath = activity.getIntent().getStringExtra("selectPath");
                // Falls back to page 0 when no path matches. A null selectPath extra would throw,
                // because equals is called on it.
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
        }
    }
}
