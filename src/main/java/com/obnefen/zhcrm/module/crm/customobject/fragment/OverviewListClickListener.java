/*
 * Captures a sub-form's title and item array when built and, on every click, passes them unchanged
 * to the fragment's openSubFormDetail.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.view.View;

import org.json.JSONArray;

class OverviewListClickListener implements android.view.View.OnClickListener {
    final ObjectOverViewFragment fragment;
    final String title;
    final JSONArray items;

    OverviewListClickListener(ObjectOverViewFragment objectOverViewFragment, String title, JSONArray items) {
        this.fragment = objectOverViewFragment;
        this.title = title;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        fragment.openSubFormDetail(title, items);
    }
}
