/*
 * Renders CustomField entries for DealDetailActivity as name/count rows, filled from each field's
 * placeholder and label.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;

import java.util.List;

class DealDetailControlsAdapter extends CommonAdapter {

    final DealDetailActivity activity;

    DealDetailControlsAdapter(DealDetailActivity activity, Context context, List list, int layoutResId) {
        super(context, list, layoutResId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position) {
        bindControl(viewHolder, (CustomField) item, position);
    }

    public void bindControl(ViewHolder holder, CustomField data, int position) {
        // The name view shows the placeholder and the count view shows the label, so callers pack
        // those values into these slots. Items that are not CustomField fail the cast in convert.
        holder.setText(R.id.controls_name_tv, data.getPlaceholder());
        holder.setText(R.id.controls_count_tv, data.getLabel());
    }

}
