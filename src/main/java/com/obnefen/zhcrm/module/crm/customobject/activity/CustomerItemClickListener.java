/*
 * Opens the detail screen for a tapped nearby-customer row, using that customer's JSON id.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.AdapterView;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
    final NearByCustomerActivity activity;

    CustomerItemClickListener(NearByCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so with one header, position 3 reads customers index
        // 2.
        String dataId = activity.customers.get(position - activity.lv_record.getHeaderViewsCount()).optString("id");
        CommentObjectDetailActivity.start(activity.getSelf(), dataId, "0", "5");
    }
}
