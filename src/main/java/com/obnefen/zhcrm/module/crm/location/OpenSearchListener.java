/*
 * Opens SearchAddressActivity from the title's search button, passing the last located city and
 * request code 100 so the chosen point comes back through onActivityResult.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.content.Intent;
import android.view.View;

class OpenSearchListener implements View.OnClickListener {
    final SelectAddressActivity activity;

    OpenSearchListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getSelf(), SearchAddressActivity.class);
        intent.putExtra("city", activity.city);
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
