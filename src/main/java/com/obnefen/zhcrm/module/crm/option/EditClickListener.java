/*
 * Opens the edit screen for the record shown in the detail activity. The detail's layout builder
 * is passed as the "AddLayoutBuilder" extra, with request code 1 so the detail screen receives the
 * result.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.Intent;
import android.view.View;

class EditClickListener implements View.OnClickListener {
    final CrmDetailActivity activity;

    EditClickListener(CrmDetailActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getSelf(),
                CrmEditActivity.class);
        intent.putExtra("AddLayoutBuilder", activity.layoutBuilder);
        activity.startActivityForResult(intent, 1);
    }
}
