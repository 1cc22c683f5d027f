package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * A feed post of the record: opens it with its replies.
 */
class ObjectRecordItemClickListener implements AdapterView.OnItemClickListener {

    final ObjectDetailsActivity activity;

    ObjectRecordItemClickListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - activity.lv_record.getHeaderViewsCount();
        if (index < 0 || index >= activity.records.size()) {
            return;
        }
        JSONObject record = activity.records.get(index);
        Intent intent = new Intent(activity.getSelf(), DynamicDetailActivity.class);
        intent.putExtra("dataId", record.optString("dataId"));
        intent.putExtra("objectId", activity.objectId);
        activity.startActivityForResult(intent, 900);
    }
}
