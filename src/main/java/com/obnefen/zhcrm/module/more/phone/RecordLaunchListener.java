/*
 * Opens RecordActivity when the bound view is clicked, putting 3 in the recordType extra; the
 * activity field serves only as the launch context.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.more.record.activity.RecordActivity;

class RecordLaunchListener
        implements View.OnClickListener {
    
    final DialActivity activity;
    
    RecordLaunchListener(DialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, RecordActivity.class);
        intent.putExtra("recordType", 3);
        this.activity.startActivity(intent);
    }
}
