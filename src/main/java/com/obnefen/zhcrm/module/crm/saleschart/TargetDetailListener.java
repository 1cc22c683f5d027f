/*
 * Opens TargetDetailActivity from the sales chart screen on each click, passing no extras.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.salestarget.TargetDetailActivity;

class TargetDetailListener implements View.OnClickListener
{
    final SaleChartTestActivity activity;

    TargetDetailListener(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getSelf(), TargetDetailActivity.class);
        activity.startActivity(intent);
    }
}
