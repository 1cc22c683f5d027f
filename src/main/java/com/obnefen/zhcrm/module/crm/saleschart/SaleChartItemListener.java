/*
 * Handles taps on the chart's summary list, whose items are JSONObjects. The item's objectId
 * selects which activity helper fills the shared intent and parameter map. An objectId of -59
 * opens the follow list directly instead.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;

import java.util.HashMap;

import org.json.JSONObject;

class SaleChartItemListener implements AdapterView.OnItemClickListener
{
    final SaleChartTestActivity activity;

    SaleChartItemListener(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        JSONObject data = (JSONObject) parent.getItemAtPosition(position);
        Intent intent = new Intent(activity, DataTemplateActivity.class);
        HashMap map = new HashMap<>();
        // optInt yields 0 for a missing or non-numeric objectId, which falls to default and does
        // nothing. For objectId 5 the item's type decides: 1 uses the chance extras and anything
        // else uses the custom-line extras.
        switch (data.optInt("objectId"))
        {
            case -59:
                activity.openFollowList();
                break;
            case -3:
                activity.putWqqdExtras(intent, map);
                break;
            case 5:
                if (data.optInt("type") == 1)
                {
                    activity.putChanceExtras(intent, map);
                }
                else
                {
                    activity.putCustomLineExtras(intent, map);
                }
                break;
            case 6:
                activity.putContractExtras(intent, map);
                break;
            case 8:
                activity.putFollowExtras(intent, map);
                break;
            default:
                break;
        }
    }
}
