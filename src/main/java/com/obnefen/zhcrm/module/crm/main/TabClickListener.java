package com.obnefen.zhcrm.module.crm.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.data.CustomObjectItem;

/**
 * Opens the entry whose index in the fragment's items is the clicked view's tag: an entry with a
 * screen of its own opens that screen, slots 5 and 6 the customer and lead pools, any other the
 * record list of its object number.
 */
class TabClickListener implements View.OnClickListener {
    final TabCustomerFrag fragment;

    TabClickListener(TabCustomerFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag has to be an Integer index into fragment.items.
        int index = (Integer) v.getTag();
        CustomObjectItem item = fragment.items.get(index);
        // An entry with its own screen wins, even at slots 5 and 6.
        if (item.targetClass != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), item.targetClass));
        } else if (index == 5) {// 客户公海
            // Slot 5 opens pool object "5", and slot 6 opens "4". Both use the pool flag true.
            DataTemplateActivity.openCrmTemplate(fragment.getActivity(), true, "5", null);
        } else if (index == 6) {// 线索公海
            DataTemplateActivity.openCrmTemplate(fragment.getActivity(), true, "4", null);
        } else {
            DataTemplateActivity.openCrmTemplate(fragment.getActivity(), false, item.objectNumber, null);
        }
    }
}
