/*
 * Adapter for the phone sheet. convert casts each item to a JSONObject and shows its
 * filedLableName in tvName and its value in tv_phone.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

final class PhoneItemAdapter extends CommonAdapter {
    PhoneItemAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void bindPhone(ViewHolder holder, JSONObject phoneBean, int position) {
        TextView tvName = (TextView) holder.findView(R.id.tvName);
        TextView tvPhone = (TextView) holder.findView(R.id.tv_phone);
        // optString does not throw on a missing key, so incomplete entries still bind.
        tvName.setText(phoneBean.optString("filedLableName"));
        tvPhone.setText(phoneBean.optString("value"));
    }

    public void convert(ViewHolder holder, Object item, int position) {
        bindPhone(holder, (JSONObject) item, position);
    }
}
