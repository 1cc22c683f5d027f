package com.obnefen.zhcrm.module.work.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.data.CustomObjectItem;
import com.obnefen.zhcrm.module.features.contact.AddressBookActivity;

/**
 * Clicks of the work tab: the contacts row opens the address book, the work row the work feed; a
 * list row (its tag is its index in workItems) opens its own screen, or else the work list of its
 * object number.
 */
class WorkClickListener implements View.OnClickListener {

    final TabWorkFrag fragment;

    WorkClickListener(TabWorkFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_contacts) {
            fragment.startActivity(new Intent(fragment.getActivity(), AddressBookActivity.class));
        } else if (v.getId() == R.id.ll_work) {
            fragment.startActivity(new Intent(fragment.getActivity(), FootMarksActivity.class));
        } else {
            // Every other clickable view must carry an Integer tag; a tag of another type throws
            // ClassCastException here.
            CustomObjectItem item = fragment.workItems.get((Integer) v.getTag());
            // targetClass wins over objectNumber. Only items without a target class go to the
            // generic work list.
            if (item.targetClass != null) {
                fragment.startActivity(new Intent(fragment.getActivity(), item.targetClass));
            } else {
                DataTemplateActivity.openWorkTemplate(fragment.getActivity(), "0", item.objectNumber, false);
            }
        }
    }
}
