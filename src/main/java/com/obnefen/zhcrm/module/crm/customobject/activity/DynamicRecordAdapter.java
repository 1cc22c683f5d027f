/*
 * Adapter for DynamicDetailActivity's records; each item is cast to JSONObject and handed to
 * bindRecord with its position.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;

import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class DynamicRecordAdapter extends CommonAdapter {

    final DynamicDetailActivity activity;

    DynamicRecordAdapter(DynamicDetailActivity activity, Context context, List list, int layoutResId) {
        super(context, list, layoutResId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position) {
        // A non-JSONObject item makes this cast throw ClassCastException.
        bindRecord(viewHolder, (JSONObject) item, position);
    }

    public void bindRecord(ViewHolder holder, JSONObject data, int position) {
    }

}
