/*
 * Opens MapDetailActivity for the coordinates saved on a CustomFieldInput, passing them as strings
 * together with the address from description.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.work.main.MapDetailActivity;

/**
 * Opens the map detail screen for the field's location when coordinates are set.
 */
class MapOpenListener implements View.OnClickListener {

    final CustomFieldInput form;

    MapOpenListener(CustomFieldInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(form.editText.getContext(), MapDetailActivity.class);
        // A coordinate equal to -1 or 0 counts as unset, and then the click does nothing.
        if (form.latitude != -1 && form.longitude != -1 && form.latitude != 0 && form.longitude != 0) {
            intent.putExtra("index_x", form.latitude + "");
            intent.putExtra("index_y", form.longitude + "");
            intent.putExtra("address", form.description);
            intent.putExtra("type", 2);
            intent.putExtra("isShowRoundDetail", false);
            form.activity.startActivity(intent);
        }
    }
}
