package com.obnefen.zhcrm.module.home.main;

import com.obnefen.zhcrm.widget.tabview.TitleTabView;

/**
 * Date tab of a chart card: the sales overview (type 2) switches its top view from the cached
 * data, the other cards ask the server for the picked date range.
 */
class ChartDataCallback implements TitleTabView.OnTabClickListener {
    final TabHomePageFragment fragment;
    final int type;

    ChartDataCallback(TabHomePageFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onTabClick(int position, String tabName) {
        // The tab position is stored before either branch and is also passed on as the date type.
        fragment.selectedType = position;
        if (type == 2) {
            fragment.refreshCard(type, true, position);
        } else {
            fragment.requestCards(position, type, true);
        }
    }
}
