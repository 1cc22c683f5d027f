/*
 * Shows the name of each product row, taken from the JSON field DataName; convert only casts the
 * item and delegates to bindView.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class ProductListAdapter extends CommonAdapter {
    final ProductListActivity activity;

    ProductListAdapter(ProductListActivity activity, Context context, List list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.activity = activity;
    }

    public void bindView(ViewHolder vh, JSONObject data, int position) {
        // Only the name is bound; optString yields empty text when DataName is missing, so such a
        // row shows blank.
        vh.setText(R.id.tv_product_name, data.optString("DataName"));
    }

    @Override
    public void convert(ViewHolder vh, Object item, int position) {
        bindView(vh, (JSONObject) item, position);
    }
}
