/*
 * Click handler for a group of four views on the sales chart screen. It reads the clicked view's
 * id and asks the activity to open its transaction list in one of two modes.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;

import java.util.HashMap;

class CustomerAmountListener implements View.OnClickListener
{
    final SaleChartTestActivity activity;

    CustomerAmountListener(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, DataTemplateActivity.class);
        HashMap map = new HashMap<>();
        // The three ids grouped first all open the list with mode "1", and the last id opens it
        // with "2". Clicks from any other view fall to default and do nothing.
        switch (v.getId())
        {
            case R.id.ll_cjje_total_money:
            case R.id.ll_cjje_already:
            case R.id.ll_cjje_noget:
                activity.openTransactList("1");
                break;
            case R.id.ll_cjje_money:
                activity.openTransactList("2");
                break;
            default:
                break;
        }
    }
}
