/*
 * Applies a category picked in the path popup. Level 0 shows 全部 and clears typeId; any other level
 * shows the category name and uses its Id. The list then reloads and the popup closes.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class ProductPathItemClickListener implements AdapterView.OnItemClickListener {
    final ProductListActivity activity;

    ProductPathItemClickListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes productTypes directly, so the popup's rows must match that list one
        // to one.
        JSONObject object = activity.productTypes.get(position);
        int level = object.optInt("level");
        if (0 == level) {
            activity.edt_productPath.setText("全部");
            activity.typeId = "";
        } else {
            activity.edt_productPath.setText(object.optString("name"));
            activity.typeId = object.optString("Id");
        }
        activity.loadData(true, activity.typeId);
        activity.popupWindow.dismiss();
    }
}
