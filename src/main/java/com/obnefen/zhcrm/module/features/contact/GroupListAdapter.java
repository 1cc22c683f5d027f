/*
 * Adapts the activity's offices list to the group list, with one row per LabelItem showing its
 * label. The row at selectedIndex is drawn selected. GroupItemClickListener relies on this after
 * it updates selectedIndex and calls notifyDataSetChanged.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

class GroupListAdapter extends BaseAdapter {
    final SelectContactsActivity activity;

    GroupListAdapter(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.offices.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.offices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = activity.getLayoutInflater().inflate(R.layout.book_group_lv_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_groupName);

        // 颜色处理
        tv.setSelected(false);
        if (position == activity.selectedIndex) {
            tv.setSelected(true);
        }
        String groupName = activity.offices.get(position).getLabel();

        // A null or empty label is shown as a fixed fallback text.
        tv.setText(TextUtils.isEmpty(groupName) ? "\u5176\u4ed6" : groupName);// 标签为空的显示名称处理

        return view;
    }
}
