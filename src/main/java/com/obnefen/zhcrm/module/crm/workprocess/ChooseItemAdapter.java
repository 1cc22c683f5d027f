/*
 * List adapter for the chooser screen that labels each JSON row by the activity's current
 * chooseType. convert casts each item to JSONObject and hands it to bindView, which fills the
 * single text view from one JSON key.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class ChooseItemAdapter extends CommonAdapter {

    private final ChooseCrmActivity activity;

    ChooseItemAdapter(ChooseCrmActivity activity, Context context, List list, int layout) {
        super(context, list, layout);
        this.activity = activity;
    }

    public void bindView(ViewHolder holder, JSONObject data, int pos) {
        TextView tv_item = holder.findView(R.id.tv_item);

        // The key depends on the level: business-type rows read businessTypeName and workflow rows
        // read workflowName. Any other chooseType, including the first level, falls back to
        // businessName.
        if (activity.chooseType == activity.businessChooseType) {
            tv_item.setText(data.optString("businessTypeName"));
        } else if (activity.chooseType == activity.workflowChooseType) {
            tv_item.setText(data.optString("workflowName"));
        } else {
            tv_item.setText(data.optString("businessName"));
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindView(holder, (JSONObject) item, position);
    }
}
