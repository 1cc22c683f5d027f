/*
 * Fills each statistics row from a CustomField, putting its placeholder in the name view and its
 * label in the count view. Items are given to CommonAdapter at construction, and convert casts
 * each to CustomField, so any other element type throws.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;

import java.util.List;

class StatisticsAdapter extends CommonAdapter {
    final ObjectOverViewFragment fragment;

    StatisticsAdapter(ObjectOverViewFragment objectOverViewFragment, Context context, List items, int layoutId) {
        super(context, items, layoutId);
        this.fragment = objectOverViewFragment;
    }

    public void bindStat(ViewHolder holder, CustomField field, int position) {
        holder.setText(R.id.tv_name, field.getPlaceholder());
        holder.setText(R.id.tv_count, field.getLabel());
    }

    @Override
    public void convert(ViewHolder holder, Object info, int position) {
        bindStat(holder, (CustomField) info, position);
    }
}
