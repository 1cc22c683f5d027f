/*
 * Turns a tap on the SelectAddressActivity address list into that activity's result and closes it.
 * The reply carries the tapped item's address text, the activity's current coordinates, and three
 * index extras copied back from the launching intent.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AddressPickListener implements AdapterView.OnItemClickListener {
    final SelectAddressActivity activity;

    AddressPickListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps past the end of addressItems, or made while it is still null, do nothing.
        if (activity.addressItems != null
                && position < activity.addressItems.size()) {
            SelectAddressActivity.AddressItem addressItem = activity.addressItems.get(position);
            String address = addressItem.address;
            Intent intent = new Intent();
            intent.putExtra("address", address);
            // The coordinates are the activity's stored point, not values taken from the tapped
            // item.
            intent.putExtra("latitude", activity.latitude);
            intent.putExtra("longitude", activity.longitude);
            // Index extras default to 0 when the caller did not send them, so the caller can match
            // the reply to the field it opened.
            intent.putExtra("itemIndex", activity.getIntent().getIntExtra("itemIndex", 0));
            intent.putExtra("subFormIndex", activity.getIntent().getIntExtra("subFormIndex", 0));
            intent.putExtra("subItemIndex", activity.getIntent().getIntExtra("subItemIndex", 0));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
