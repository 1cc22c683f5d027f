/*
 * Opens FilterOptionActivity from PayTableActivity and passes along the current filter state.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

class PayTableFilterClickListener implements View.OnClickListener{
    final PayTableActivity activity;
    
    PayTableFilterClickListener(PayTableActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // TYPE 2 is sent along, and the result comes back to the activity's onActivityResult with
        // request code 1. Both filter extras must be Serializable or Parcelable to go into the
        // Intent.
        Intent intent=new Intent(activity,FilterOptionActivity.class);
        intent.putExtra("OFFICES",activity.filterBeans);
        intent.putExtra("FILTER_MAP",activity.filter);
        intent.putExtra("TYPE", 2);
        activity.startActivityForResult(intent, 1);
    }
}
