/*
 * Turns the record list's scroll and pull events into MonTabFragment.loadData calls. Reaching the
 * last row asks for the next page, and pulling the header reloads from page one.
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ListLoadListener implements IListviewListener {
    final MonTabFragment fragment;

    ListLoadListener(MonTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int first, int visibleCount, int total) {
        // True only when the last row is on screen; for example, first 15 plus 5 visible equals a
        // total of 20.
        if ((first + visibleCount) == total) {
            if (total == 2) {
                return;
            }
            // Fast scrolling is switched on only once the list holds more than 100 rows, and a
            // head refresh switches it back off.
            if (total > 100) {
                fragment.listView.setFastScrollEnabled(true);
            }
            fragment.listView.setLoading(1);
            fragment.loadData(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // loadData turns bottom refresh off after the last page, so a head refresh has to switch
        // it back on before reloading.
        if (!fragment.listView.isBottomRefresh()) {
            fragment.listView.setBottomRefresh(true);
        }
        fragment.listView.setFastScrollEnabled(false);
        fragment.loadData(true);
    }
}
