/*
 * Posted by SaleChartListAdapter to move a newly created row's scroll view to the horizontal
 * offset the other rows already have. The vertical position is always set to 0.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import com.obnefen.zhcrm.widget.scrollview.CHScrollView2;

class ScrollSyncRunnable implements Runnable
{
    final SaleChartListAdapter adapter;
    final CHScrollView2 view;
    final int scrollX;

    ScrollSyncRunnable(SaleChartListAdapter adapter, CHScrollView2 view, int scrollX)
    {
        this.adapter = adapter;
        this.view = view;
        this.scrollX = scrollX;
    }

    @Override
    public void run()
    {
        view.scrollTo(scrollX, 0);
    }
}
