/*
 * Opens WorkDetailActivity for one related item when its row text is tapped, starting it from the
 * adapter's activity.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;

class OpenDetailListener implements View.OnClickListener {
    final CheckListAdapter adapter;
    final String dataId;

    OpenDetailListener(CheckListAdapter adapter, String dataId) {
        this.adapter = adapter;
        this.dataId = dataId;
    }

    @Override
    public void onClick(View v) {
        // Any exception while building or starting the intent is printed and swallowed, so the tap
        // then does nothing.
        try {
            Intent intent = new Intent();
            intent.setClass(adapter.activity.getSelf(), WorkDetailActivity.class);
            // The detail screen gets a fixed object id of "1", the item's data id, and a flag
            // asking it to hide all buttons.
            intent.putExtra("INTENT_GETOBJECT_ID", "1");
            intent.putExtra("INTENT_DATAID", dataId);
            intent.putExtra("HIDE_ALL_BUTTON", true);
            adapter.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
