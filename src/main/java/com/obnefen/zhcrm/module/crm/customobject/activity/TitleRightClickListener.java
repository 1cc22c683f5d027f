package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Confirms a multiple choice: the ticked records go back as "dataSet" with the caller's itemIndex.
 */
class TitleRightClickListener implements View.OnClickListener {

    final DataListActivity activity;

    TitleRightClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<SelectOption> dataSet = new ArrayList<SelectOption>();
        for (JSONObject row : activity.selectedRows) {
            // optString gives "" for a missing Id or DataName, so such rows are still returned.
            dataSet.add(new SelectOption(row.optString("Id"), row.optString("DataName")));
        }
        Intent intent = new Intent();
        // itemIndex is echoed back so the caller can match the result to its request. It is -1
        // when the caller sent none.
        intent.putExtra("itemIndex", activity.getIntent().getIntExtra("itemIndex", -1));
        intent.putExtra("dataSet", dataSet);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
