/*
 * Menu click handler for the sales chart list. Each chart button maps to a numeric chart type,
 * which is passed as "currentType" to the screen that draws it. The three table buttons start
 * their own activities directly. Type 8 opens PhoneQualityActivity, and every other mapped type
 * opens SaleChartTestActivity.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.predeposit.PayTableActivity;
import com.obnefen.zhcrm.module.crm.predeposit.PreTableActivity;
import com.obnefen.zhcrm.module.crm.predeposit.SpendTableActivity;

class SaleChartMenuListener implements View.OnClickListener
{
    final SaleChartListActivity activity;

    SaleChartMenuListener(SaleChartListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // -1 means no chart was chosen. The table buttons and any unknown id leave it at -1, so
        // nothing further starts for them.
        int chartType = -1;
        switch (v.getId())
        {
            case R.id.btn_sale_overView:
                chartType = 9;
                break;
            case R.id.btn_sale_target:
                chartType = 0;
                break;
            case R.id.btn_rm_situation:
                chartType = 1;
                break;
            case R.id.btn_sale_funnel:
                chartType = 2;
                break;
            case R.id.btn_sale_latest_chance:
                chartType = 3;
                break;
            case R.id.btn_sale_statistics:
                chartType = 4;
                break;
            case R.id.btn_sale_pk:
                chartType = 5;
                break;
            case R.id.btn_sale_tele_statistic:
                chartType = 6;
                break;
            case R.id.btn_sale_take_time:
                chartType = 7;
                break;
            case R.id.btn_sale_call_quality:
                chartType = 8;
                break;
            case R.id.btn_pre_table:
                Intent intent = new Intent(activity, PreTableActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.btn_pay_table:
                Intent intent1 = new Intent(activity, PayTableActivity.class);
                activity.startActivity(intent1);
                break;
            case R.id.btn_spend_table:
                Intent intent2 = new Intent(activity, SpendTableActivity.class);
                activity.startActivity(intent2);
                break;
        }
        // Type 8 is checked first so it never reaches SaleChartTestActivity; types 9 and 0 to 7
        // all share that screen.
        if(chartType == 8){
            Intent intent = new Intent(activity.getSelf(), PhoneQualityActivity.class);
            intent.putExtra("currentType", chartType);
            activity.startActivity(intent);
        } else {
            if (chartType != -1)
            {
                Intent intent = new Intent(activity.getSelf(), SaleChartTestActivity.class);
                intent.putExtra("currentType", chartType);
                activity.startActivity(intent);
            }
        }
    }
}
