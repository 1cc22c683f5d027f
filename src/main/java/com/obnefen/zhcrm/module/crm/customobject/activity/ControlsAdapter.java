package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectLinkItem;

import java.util.List;

/**
 * Grid cell of a record's linked objects: the object's name and how many records are linked.
 */
class ControlsAdapter extends CommonAdapter<ObjectLinkItem> {

    final Activity activity;

    /**
     * The layout passed in must contain controls_name_tv and controls_count_tv, which convert
     * fills.
     */
    ControlsAdapter(Activity activity, Context context, List<ObjectLinkItem> list, int layoutId) {
        super(context, list, layoutId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, ObjectLinkItem item, int position) {
        // Each cell is bound from its list item whenever the grid draws it.
        holder.setText(R.id.controls_name_tv, item.getObjectName());
        holder.setText(R.id.controls_count_tv, item.getCount());
    }
}
