/*
 * Renders each sort option as a row with a name and an icon, and selects the icon of the option
 * whose id equals the list activity's filterKey.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.List;

// 排序适配器
class MenuAdapter extends CommonAdapter<Terms> {

    final CommentDataListActivity activity;

    MenuAdapter(CommentDataListActivity activity, Context context, List<Terms> layoutItemsId, int itemLayoutId) {
        super(context, layoutItemsId, itemLayoutId);
        this.activity = activity;
    }

    public void bindItem(ViewHolder vh, Terms item, int position) {

        ((TextView) vh.findView(R.id.tv_menu)).setText(item.getName( ));

        ImageView ivMenu = (ImageView) vh.findView(R.id.iv_menu);

        // Both branches set the icon state, so each bind decides it afresh; an empty or null
        // filterKey selects no row.
        if (!TextUtils.isEmpty(activity.filterKey) && activity.filterKey.equals(item.getId( ))) {
            ivMenu.setSelected(true);
        } else {
            ivMenu.setSelected(false);
        }
    }

    /**
     * convert is the adapter's per-row hook and delegates to bindItem.
     */
    @Override
    public void convert(ViewHolder holder, Terms item, int postion) {
        bindItem(holder, item, postion);
    }
}
