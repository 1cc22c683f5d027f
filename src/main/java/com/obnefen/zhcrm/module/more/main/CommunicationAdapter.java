package com.obnefen.zhcrm.module.more.main;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.ActionItem;

import java.util.List;

/**
 * Rows of the communication menu: the action's icon and name.
 */
class CommunicationAdapter extends CommonAdapter<ActionItem> {

    final TabCommunicationFragment fragment;

    CommunicationAdapter(TabCommunicationFragment fragment, Context context, List<ActionItem> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, ActionItem item, int position) {
        // Both views are set on every bind, so nothing from an earlier bound item stays in the
        // row.
        holder.setImageResource(R.id.iv_icon, item.getIconRes());
        ((TextView) holder.findView(R.id.tv_name)).setText(item.getTitle());
    }
}
