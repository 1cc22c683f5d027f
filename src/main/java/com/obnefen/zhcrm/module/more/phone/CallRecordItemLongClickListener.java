/*
 * Long-press listener for call records that takes no action on the press.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.view.View;
import android.widget.AdapterView;

class CallRecordItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DialActivity activity;

    CallRecordItemLongClickListener(DialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false reports the long click as not consumed, so the framework's default
        // long-press handling still runs.
        return false;
    }
}
