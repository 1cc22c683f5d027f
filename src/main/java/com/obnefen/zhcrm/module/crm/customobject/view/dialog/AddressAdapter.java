/*
 * Adapter for the address sheet. CommonAdapter hands each item to convert, which writes the
 * entry's filedLableName into tvName and its value into tv_address.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

final class AddressAdapter extends CommonAdapter {
    AddressAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void bindAddress(ViewHolder holder, JSONObject addressBean, int position) {
        TextView tvName = (TextView) holder.findView(R.id.tvName);
        TextView tvPhone = (TextView) holder.findView(R.id.tv_address);
        tvName.setText(addressBean.optString("filedLableName"));
        tvPhone.setText(addressBean.optString("value"));
    }

    /**
     * Every item must be a JSONObject, or this cast throws ClassCastException.
     */
    public void convert(ViewHolder holder, Object item, int position) {
        bindAddress(holder, (JSONObject) item, position);
    }
}
