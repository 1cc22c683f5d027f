/*
 * Shows three tabbed pages of target figures for one user and date range: sales target, closed
 * amount and expected closed amount. The user id, user type, date type and year/month bounds
 * arrive as intent extras and are passed unchanged to each MonTabFragment page, together with the
 * page index. onCreate reads the extras before createFragments, because the pages are built from
 * those fields. The indicator is bound only after the pager has its adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.tabfragment.MonTabFragment;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.tabview.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonDetailListActivity extends JYActivity {
    private String TAG = "MonDetailListActivity";
    private ViewPager viewPager;
    private Intent intent;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Pages in tab order; the index of each page matches its title in tabTitles.
     */
    List<Fragment> fragments = new ArrayList<>();
    private ViewPagerIndicator indicator;
    private String goalUserId,userType,dateType,beginMonth,endMonth,beginYear,endYear;
    private TitleFragment_Login titleFragment;

    /**
     * The order here must match the index 0 to 2 that each MonTabFragment receives.
     */
    private List<String> tabTitles = Arrays.asList("销售目标", "成交金额", "预计成交金额");

    private void createFragments() {
        // The count of 3 matches the size of tabTitles, one page per title.
        for (int i =0;i<3;i++) {
            MonTabFragment fragment = MonTabFragment.newInstance(i,goalUserId,userType,dateType,beginYear,beginMonth,endYear,endMonth);
            fragments.add(fragment);
        }
        // Built after the fragments list is filled; the adapter is given this activity.
        pagerAdapter = new MonDetailPagerAdapter(this,getSupportFragmentManager());
    }

    private void initViews() {
        viewPager = (ViewPager)findViewById(R.id.id_vp);
        indicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mon_detail_list);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitleResource(R.string.title_target_profile);
        intent = getIntent();
        goalUserId = intent.getStringExtra("GOALUSERID");
        userType = intent.getStringExtra("USERTYPE");
        dateType = intent.getStringExtra("DATETYPE");
        beginYear = intent.getStringExtra("BEGINYEAR");
        endYear = intent.getStringExtra("ENDYEAR");
        beginMonth = intent.getStringExtra("BEGINMONTH");
        endMonth = intent.getStringExtra("ENDMONTH");
        AppLog.e(TAG,dateType+beginYear+beginMonth+"到"+endYear+endMonth);
        initViews();
        createFragments();
        indicator.setTabItemTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The indicator starts on the first tab, the sales target page.
        indicator.setViewPager(viewPager, 0);
    }
}
