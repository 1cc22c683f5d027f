package com.obnefen.zhcrm.module.more.main;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.ActionItem;

/**
 * A row of the communication menu starts the screen its action carries.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final TabCommunicationFragment fragment;

    ItemClickListener(TabCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's adapter, which takes any header rows into
        // account. The cast assumes the adapter holds ActionItem rows.
        ActionItem item = (ActionItem) parent.getItemAtPosition(position);
        // The intent is whatever the action item carries.
        fragment.startActivity(item.getIntent());
    }
}
