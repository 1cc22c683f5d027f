/*
 * List adapter for ActionPopupWindow rows. CommonAdapter calls convert for each row, which casts
 * the item to String and writes it into btn_name.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

class PopupItemAdapter extends CommonAdapter {
    final ActionPopupWindow popup;

    PopupItemAdapter(ActionPopupWindow popup, Context context, List data, int layoutId) {
        super(context, data, layoutId);
        this.popup = popup;
    }

    public void bindPopupItem(ViewHolder holder, String item, int position) {
        TextView btn_name = holder.findView(R.id.btn_name);
        btn_name.setText(item);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The data must hold only Strings, as ActionPopupWindow's itemList does; anything else
        // fails the cast.
        String addrs = (String) item;
        bindPopupItem(holder, addrs, position);
    }
}
