/*
 * Reloads the sales chart data on each click, without changing any filter.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;

class RefreshListener implements View.OnClickListener
{
    final SaleChartTestActivity activity;

    RefreshListener(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.loadChartData();
    }
}
