/*
 * Handles a tap on an address row. It dismisses the dialog, takes the JSON entry at that position
 * from the builder's list and starts a screen. Type "5" opens NearByCustomerActivity with the
 * builder's id. Any other type opens MapDetailActivity with the coordinates as strings, the label
 * as address, type 2 and no round detail.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.activity.NearByCustomerActivity;
import com.obnefen.zhcrm.module.work.main.MapDetailActivity;

import org.json.JSONObject;

class ActionSheetItemClickListener implements AdapterView.OnItemClickListener {
    final ActionSheet.ActionSheetBuilder builder;
    final ActionSheet dialog;

    ActionSheetItemClickListener(ActionSheet.ActionSheetBuilder builder, ActionSheet dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        JSONObject json = this.builder.list.get(position);
        if ("5".equals(this.builder.type)) {
            Intent intent = new Intent(this.builder.context, NearByCustomerActivity.class);
            // optDouble yields NaN when the key is missing or not numeric.
            intent.putExtra("latitude", json.optDouble("yaxis"));
            intent.putExtra("longitude", json.optDouble("xaxis"));
            intent.putExtra("id", this.builder.id);
            this.builder.context.startActivity(intent);
            return;
        }
        Intent intent = new Intent(this.builder.context, MapDetailActivity.class);
        intent.putExtra("index_x", json.optString("yaxis"));
        intent.putExtra("index_y", json.optString("xaxis"));
        intent.putExtra("address", json.optString("filedLableName"));
        intent.putExtra("type", 2);
        intent.putExtra("isShowRoundDetail", false);
        this.builder.context.startActivity(intent);
    }
}
