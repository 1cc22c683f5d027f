/*
 * Shows the camera usage tips as three swipeable image pages with a row of dot indicators.
 * onCreate builds the dots before the pages, and the dot count of 3 must match the three pages
 * added in initPages. Page clicks go to TipsNextClickListener and page changes to
 * TipsPageChangeListener, both given this activity. onResume records in preferences that the tips
 * were read, and the hardware back key closes the screen with the shared transition animation.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;

public class CustomerCameraTipsActivity extends JYActivity {
    @InjectView(id = R.id.viewpager)
    ViewPager viewpager;
    @InjectView(id = R.id.tv_tip)
    TextView tv_tip;
    @InjectView(id = R.id.tv_clickTip)
    TextView tv_clickTip;
    /**
     * Filled by initPointIndicator with one dot per page; index 0 is highlighted at the start.
     */
    ViewGroup pointLayout = null;
    ImageView[] pointViews = null;
    int pageIndex;
    private ArrayList<View> pageViews;
    /**
     * One listener instance is shared by all three page images.
     */
    private View.OnClickListener tipClickListener = new TipsNextClickListener(this);

    /**
     * 初始化圆点
     */
    private void initPointIndicator(int size) {
        // Dots are appended to the layout each time this runs, so calling it twice would double
        // them.
        pointLayout = (ViewGroup) findViewById(R.id.pointLayout);
        pointViews = new ImageView[size];
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pointViews.length; i++) {
            pointViews[i] = new ImageView(CustomerCameraTipsActivity.this);
            pointViews[i].setLayoutParams(lp);
            pointViews[i].setPadding(5, 1, 5, 1);
            if (i == 0) {
                pointViews[i].setImageDrawable(getResources().getDrawable(R.drawable.point_yes));
            } else {
                pointViews[i].setImageDrawable(getResources().getDrawable(R.drawable.point_no));
            }
            pointLayout.addView(pointViews[i]);
        }
    }

    /**
     * 装载图片数据源
     */
    private void initPages() {
        // Expects a TitleFragment_Login with id title_fragment in the layout; any other fragment
        // type throws ClassCastException.
        TitleFragment_Login titleFragment_login = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment_login.setTitle(getString(R.string.string_tips_use_camera));
        titleFragment_login.setBackClickListener(new TipsCloseListener(this));

        pageViews = new ArrayList<View>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(getSelf());
        iv.setImageResource(R.drawable.action1);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setLayoutParams(lp);
        iv.setOnClickListener(tipClickListener);
        pageViews.add(iv);

        ImageView iv2 = new ImageView(getSelf());
        iv2.setImageResource(R.drawable.action2);
        iv2.setScaleType(ImageView.ScaleType.CENTER);
        iv2.setLayoutParams(lp);
        iv2.setOnClickListener(tipClickListener);
        pageViews.add(iv2);

        ImageView iv3 = new ImageView(getSelf());
        iv3.setImageResource(R.drawable.action3);
        iv3.setScaleType(ImageView.ScaleType.CENTER);
        iv3.setLayoutParams(lp);
        iv3.setOnClickListener(tipClickListener);
        pageViews.add(iv3);

        viewpager.setAdapter(new TipsPagerAdapter(pageViews));
        viewpager.setOnPageChangeListener(new TipsPageChangeListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_camera_tips);
        initPointIndicator(3);
        initPages();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key; other keys get the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        // The read flag is saved on every resume, so it is set even if the user leaves without
        // paging through.
        super.onResume();
        // 保存使用照相机的使用说明
        UserPreferences.saveValue("readCameraUseTips", "readCameraUseTips");
    }

    /**
     * ViewPager适配器
     */
    class TipsPagerAdapter extends PagerAdapter {
        /**
         * count is fixed at construction, so later changes to views are not reflected.
         */
        private ArrayList<View> views;
        private int count;

        public TipsPagerAdapter(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // position % count maps any position into the list; the count check avoids a division
            // by zero on an empty list.
            if (count > 0) {
                ((ViewPager) container).removeView(views.get(position % count));
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every item as changed and rebuild it on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // addView failures, such as a view that already has a parent, are ignored and the view
            // is still returned.
            try {
                ((ViewPager) container).addView(views.get(position % count), 0);
            } catch (Exception e) {
            }
            return count > 0 ? views.get(position % count) : views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so an identity comparison is enough.
            return view == object;
        }
    }
}
