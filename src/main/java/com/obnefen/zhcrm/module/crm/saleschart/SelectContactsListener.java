/*
 * Opens the contact picker for the sales chart, passing the activity's data level and its already
 * selected user ids as the preset check set. The result returns to the activity's onActivityResult
 * with request code 0.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;

class SelectContactsListener implements View.OnClickListener
{
    final SaleChartTestActivity activity;

    SelectContactsListener(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getSelf(), SelectContactsActivity.class);
        intent.putExtra("isShowAllNumber", false);
        intent.putExtra("showType", 106);
        intent.putExtra("isShowPosition", false);
        // Chart types 9, 0, 1 and 3 limit the pick to one contact; other types send no limit.
        if(activity.chartType == 9 ||
                activity.chartType == 0 || activity.chartType == 1 || activity.chartType == 3 ){
            intent.putExtra("maxChoiceCount", 1);
        }

        intent.putExtra("dataLevel", activity.dataLevel);
        intent.putExtra("defaultCheckSet", activity.selectedUserIds);
        intent.putExtra("isNeedChoiceSelf", true);
        activity.startActivityForResult(intent, 0);
    }
}
