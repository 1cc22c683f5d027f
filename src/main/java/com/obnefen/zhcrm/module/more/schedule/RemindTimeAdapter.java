/*
 * Binds ContactEntry items of the reminder-time list to rows. Each row gets the label and a left
 * icon from getIndex, plus a dot when the entry is selected; a few fixed rows also get a subtitle.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.ContactEntry;

import java.util.List;

class RemindTimeAdapter extends CommonAdapter {
    final RemindTimeActivity activity;

    RemindTimeAdapter(RemindTimeActivity activity, Context mContext, List mList, int res) {
        super(mContext, mList, res);
        this.activity = activity;
    }

    public void setItemView(ViewHolder holder, ContactEntry remindTime, int position) {
        // The subtitle is hidden first so a reused row does not keep it; only positions 1, 4, 6
        // and 8 show it again.
        holder.getView(R.id.tv_sub_tittle).setVisibility(View.GONE);
        if (position == 1) {
            holder.getView(R.id.tv_sub_tittle).setVisibility(View.VISIBLE);
        } else if (position == 4) {
            holder.getView(R.id.tv_sub_tittle).setVisibility(View.VISIBLE);
        } else if (position == 6) {
            holder.getView(R.id.tv_sub_tittle).setVisibility(View.VISIBLE);
        } else if (position == 8) {
            holder.getView(R.id.tv_sub_tittle).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_item, remindTime.getLabel());
        ((TextView)holder.getView(R.id.tv_item)).setCompoundDrawablesWithIntrinsicBounds(remindTime.getIndex(), 0, 0, 0);
        if (remindTime.isSelected()) {
            holder.getView(R.id.tv_item_dot).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_item_dot).setVisibility(View.GONE);
        }

    }

    @Override
    public void convert(ViewHolder viewHolder, Object bean, int position) {
        // Each list element is cast to ContactEntry, so the list given to the constructor must
        // hold only that type.
        setItemView(viewHolder, (ContactEntry)bean, position);
    }
}
