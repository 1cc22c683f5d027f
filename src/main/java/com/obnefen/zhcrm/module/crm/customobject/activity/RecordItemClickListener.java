package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A feed post of the customer: opens it with its replies.
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final CustomerDetailActivity activity;

    RecordItemClickListener(CustomerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - activity.lv_record.getHeaderViewsCount();
        if (index < 0 || index >= activity.recordList.size()) {
            return;
        }
        Intent intent = new Intent(activity.getSelf(), DynamicDetailActivity.class);
        intent.putExtra("dataId", activity.recordList.get(index).optString("dataId"));
        intent.putExtra("objectId", activity.objectId);
        activity.startActivityForResult(intent, 900);
    }
}
