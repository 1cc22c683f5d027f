/*
 * Binds filter groups (Terms) into the group list of DataTemplateActivity's template view, marking
 * the one whose id matches the presenter's customerGroupId. Every data change also resizes that
 * list so it is at most six rows tall.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.List;

/**
 * 筛选 Adapter
 */
class DataTemplateGroupAdapter extends CommonAdapter {

    final DataTemplateActivity activity;

    DataTemplateGroupAdapter(DataTemplateActivity activity, Context context, List list, int layoutResId) {
        super(context, list, layoutResId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position) {
        // Items are cast to Terms, so the backing list must hold only Terms.
        bindItem(viewHolder, (Terms) item, position);
    }

    @Override
    public void notifyDataSetChanged(){
        ViewGroup.LayoutParams params = activity.templateView.getGroupList().getLayoutParams();
        // The height is capped at six rows of 44 dp. For example, 9 groups give 6 * 44 dp and 3
        // groups give 3 * 44 dp. The new params are set before super.notifyDataSetChanged redraws
        // the rows.
        int count = getCount() <= 6 ? getCount() : 6;
        params.height = count * CommonUtils.dpToPx(activity, 44.0F);
        activity.templateView.getGroupList().setLayoutParams(params);
        super.notifyDataSetChanged();
    }

    public void bindItem(ViewHolder viewHolder, Terms data, int position){
        ((TextView) viewHolder.findView(R.id.tv_menu)).setText(data.getName());
        ImageView back = (ImageView) viewHolder.findView(R.id.iv_menu);
        // The icon is selected only when a group id is chosen and equals this entry's id. An empty
        // selection leaves every row unselected.
        if (TextUtils.isEmpty(activity.presenter.customerGroupId) ||
                !activity.presenter.customerGroupId.equals(data.getId())) {
            back.setSelected(false);
        } else {
            back.setSelected(true);
        }
    }

}
