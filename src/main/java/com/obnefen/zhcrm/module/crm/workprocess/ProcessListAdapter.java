/*
 * Binds one workflow row of WorkFlowListActivity from its JSON object. The row shows the process
 * name, the last current user, the last update time and a status label.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * 工作流列表adapter
 */
class ProcessListAdapter extends CommonAdapter {

    final WorkFlowListActivity activity;

    ProcessListAdapter(WorkFlowListActivity activity, Context context, List list, int itemLayoutResId) {
        super(context, list, itemLayoutResId);
        this.activity = activity;
    }

    public void bindProcess(ViewHolder holder, JSONObject jsonObject, int position) {
        TextView text_title = (TextView) holder.findView(R.id.text_title);
        TextView text_status = (TextView) holder.findView(R.id.text_status);
        TextView text_customer_1 = (TextView) holder.findView(R.id.text_customer_1);
        TextView text_customer_2 = (TextView) holder.findView(R.id.text_customer_2);
        text_title.setText(jsonObject.optString("processName"));
        text_customer_1.setText(jsonObject.optString("lastCurrentUserName"));
        // The user line is set visible on every bind, so a recycled row never keeps a hidden
        // state.
        text_customer_1.setVisibility(View.VISIBLE);


        // Status 1 gives 已发起, 2 gives 处理中, 3 gives 已驳回 and 5 gives 已撤销. Any other value gives 已结束,
        // including 4 and a missing status, which optInt reads as 0.
        text_status.setText(jsonObject.optInt("status") == 1 ? "已发起" :
                (jsonObject.optInt("status") == 2 ? "处理中" :
                        (jsonObject.optInt("status") == 3 ? "已驳回" :
                                (jsonObject.optInt("status") == 5 ? "已撤销" : "已结束"))));

        text_customer_2.setText(jsonObject.optString("lastUpdateTime"));
    }

    @Override
    public void convert(ViewHolder viewHolder, Object o, int position) {
        JSONObject jsonObject = (JSONObject) o;
        bindProcess(viewHolder, jsonObject, position);
    }
}
