/*
 * Serves a fixed list of page views, built in advance, to a ViewPager, adding and removing each
 * page as the pager requests.
 */
package com.obnefen.zhcrm.module.features.face;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;// 每个页面

    public ViewPagerAdapter(List<View> pages) {
        super();
        this.pages = pages;
    }

    //从ViewPager中删除集合中对应索引的View对象
    @Override
    public void destroyItem(View container, int position, Object object) { // 界面索引 position
        ((ViewPager) container).removeView(pages.get(position));
    }

    /**
     * The page count follows the size of the supplied list.
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * The base class returns POSITION_UNCHANGED, so the pager never treats existing pages as moved
     * or removed.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    //对ViewPager页号为position的界面View进行数据加载，并返回当前加载的View对象
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        // The view itself serves as the page key, which isViewFromObject compares by identity.
        return pages.get(position);
    }

    @Override
    // 判断是否由对象生成界面
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
