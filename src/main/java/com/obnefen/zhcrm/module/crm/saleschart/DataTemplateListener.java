/*
 * Builds and starts the DataTemplateActivity drill-down from the sales chart screen. The
 * activity's chartType picks the list index and object id to send, and chart-specific filters are
 * read from the activity's fields. The shared extras (contacts, sub-unit flag, date range) are
 * added after that. Each click writes selectedIndex back into the activity, and it also writes
 * selectedContacts when that list is empty, so these fields change as a side effect.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.SaleChartPresenter;

import java.util.ArrayList;

class DataTemplateListener implements View.OnClickListener
{
    final SaleChartTestActivity activity;

    DataTemplateListener(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // This is the baseline index. Chart types that the switch does not handle keep 1 and send
        // an empty objectId.
        activity.selectedIndex = 1;
        Intent intent = new Intent(activity.getSelf(), DataTemplateActivity.class);
        String objectId = "";
        switch (activity.chartType)
        {
            case 1:
                activity.selectedIndex = 5;
                objectId = "8";
                break;
            case 2:
                activity.selectedIndex = 2;
                objectId = "6";
                // Cases 2 and 3 call toString on the bottom label tags, so those tags must be set
                // before the click or this throws.
                AppLog.e("tv_bottom_left", activity.tv_bottom_left.getTag().toString());
                intent.putExtra("businessTypeId", activity.tv_bottom_left.getTag().toString());
                break;
            case 3:
                activity.selectedIndex = 1;
                objectId = "6";
                intent.putExtra("businessTypeId", activity.tv_bottom_right.getTag().toString());
                break;
            case 5:
                if (activity.pkMode == 1)
                {
                    objectId = "8";
                    activity.selectedIndex = 4;
                }
                else
                {
                    objectId = "5";
                    activity.selectedIndex = 3;
                }
                break;
            case 7:
            	activity.selectedIndex = 6;
            	break;
            case 8:
            	activity.selectedIndex = 6;
            	intent.putExtra("phone_status", activity.status);
            	// The bounds are sent only when at least one is positive. With both at zero or
            	// below, no mintime or maxtime extras are added.
            	if(!(activity.minValue <= 0 && activity.maxValue <= 0)){
            		// Unit 2 is labelled as minutes by SaleChartWheelListener, so the values are
            		// converted to seconds here; for example, 3 and 5 become "180" and "300".
            		if(activity.timeUnit == 2){
            			intent.putExtra("mintime", activity.minValue*60 + "");
            			intent.putExtra("maxtime", activity.maxValue*60 + "");
            		}else{
            			intent.putExtra("mintime", activity.minValue + "");
            			intent.putExtra("maxtime", activity.maxValue + "");
            		}
            	}
            	break;
            default:
                break;
        }
        intent.putExtra("isSaleChart", true);
        intent.putExtra("currentType", activity.selectedIndex);
        intent.putExtra("isContainSub", activity.containSub);
        intent.putExtra("ClassName", SaleChartPresenter.class);
        // With no selection, this creates a one-element list holding the logged-in user's id and
        // name. The list is stored back in the activity, so later clicks reuse it.
        if (activity.selectedContacts == null || activity.selectedContacts.size() == 0)
        {
            // default to the logged-in user when no contact is selected
            activity.selectedContacts = new ArrayList<Contact>();
            Contact contact = new Contact();
            contact.setAlias(activity.getJYApplication().userInfo.getUserId());
            contact.setName(activity.getJYApplication().userInfo.getUserName());
            activity.selectedContacts.add(contact);
            intent.putExtra("checkedContacts", activity.selectedContacts);
        }
        else
        {
            intent.putExtra("checkedContacts", activity.selectedContacts);
        }

        // Date extras are skipped when selectedIndex is 1, which covers case 3 and every unhandled
        // chart type. A tag of "-100" sends the label text with 至 replaced by a comma, so "A至B"
        // becomes "A,B". Any other tag is sent as dateTypeId.
        if (activity.tv_bottom_right != null && activity.tv_bottom_right.getTag() != null && activity.selectedIndex != 1)
        {
            if (!activity.tv_bottom_right.getTag().equals("-100"))
            {
                intent.putExtra("dateTypeId", activity.tv_bottom_right.getTag().toString());
            }
            else
            {
                intent.putExtra("dateStr", activity.tv_bottom_right.getText().toString().replace("至", ","));
            }
        }
        intent.putExtra("objectId", objectId);
        activity.startActivity(intent);
    }
}
