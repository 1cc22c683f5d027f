/*
 * Binds list rows to a SelectOption, showing its value text and a checkbox ticked from its status.
 * CommonAdapter calls convert for each row, which casts the item and hands it to bindMessageItem.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.List;

final class CheckableMessageAdapter extends CommonAdapter {
    CheckableMessageAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void bindMessageItem(ViewHolder holder, SelectOption messageItem, int position) {
        TextView tvMessage = (TextView) holder.findView(R.id.tv_message);
        tvMessage.setText(messageItem.getValue());
        // The text color comes from the option as a color string parsed by Color.parseColor, which
        // throws on a format it cannot read. Both branches set a color, so no color carries over
        // from an earlier binding of the row.
        if (!TextUtils.isEmpty(messageItem.getTextColor())) {
            tvMessage.setTextColor(Color.parseColor(messageItem.getTextColor()));
        } else {
            tvMessage.setTextColor(Color.BLACK);
        }
        CheckBox cbCheck = (CheckBox) holder.findView(R.id.cb_check);
        // Only status 1 ticks the box; every other value clears it.
        if (messageItem.getStatus() == 1) {
            cbCheck.setChecked(true);
        } else {
            cbCheck.setChecked(false);
        }
    }

    @Override
    public void convert(ViewHolder holder, Object object, int position) {
        bindMessageItem(holder, (SelectOption) object, position);
    }
}
