package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.List;

/**
 * Category row of the sort panel: name, count badge (hidden at 0), marked when it is the current
 * category.
 */
class SortListAdapter extends CommonAdapter<Terms> {

    final DataListActivity activity;

    SortListAdapter(DataListActivity activity, Context context, List<Terms> list, int layoutId) {
        super(context, list, layoutId);
        this.activity = activity;
    }

    /**
     * Rows are matched by calling equals on the item's id, so item ids must not be null. A null
     * termsId marks no row.
     */
    @Override
    public void convert(ViewHolder holder, Terms item, int position) {
        ((TextView) holder.findView(R.id.tv_menu)).setText(item.getName());
        TextView count = (TextView) holder.findView(R.id.tv_info_count);
        // A zero count hides the badge. Any other value, negative ones too, is shown.
        count.setVisibility(item.getCount() != 0 ? View.VISIBLE : View.GONE);
        // The count is turned into text first, since setText(int) would read the number as a
        // string resource id.
        count.setText(item.getCount() + "");
        ((ImageView) holder.findView(R.id.iv_menu)).setSelected(item.getId().equals(activity.termsId));
    }
}
