/*
 * Binds workflow records, each a JSONObject, to list rows. The base adapter passes every item to
 * convert, which casts it and hands it to bindItem. bindItem fills the title, content, handler and
 * date views. The content line shows the status name in a color that the owning fragment picks for
 * the status code, with the next task name placed before it when that name is present.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class WorkFlowAdapter extends CommonAdapter {

    private final ObjectWorkFlowFragment workFlowFragment;

    WorkFlowAdapter(ObjectWorkFlowFragment workFlowFragment, Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.workFlowFragment = workFlowFragment;
    }

    @Override
    public void convert(ViewHolder vh, Object item, int position) {
        // The list must hold only JSONObjects, or this cast throws ClassCastException.
        JSONObject jo = (JSONObject) item;
        bindItem(vh, jo, position);
    }

    public void bindItem(ViewHolder vh, JSONObject jo, int position) {
        TextView titleName = (TextView) vh.findView(R.id.tv_titleName);
        TextView tv_content = (TextView) vh.findView(R.id.tv_content);
        TextView tv_dealUser = (TextView) vh.findView(R.id.tv_dealUser);
        TextView tv_dealDate = (TextView) vh.findView(R.id.tv_dealDate);
        titleName.setText(jo.optString("workflowName"));
        // optString returns "" for a missing key, so a record without nextTaskName shows only the
        // colored status.
        if (TextUtils.isEmpty(jo.optString("nextTaskName"))) {
            // The status color resource is resolved through the fragment's activity, so the
            // fragment must be attached when rows are bound.
            tv_content.setText(Html.fromHtml("<font color='"
                    + workFlowFragment.getActivity().getResources().getColor(workFlowFragment.getStatusColor(jo.optInt("status"))) + "'>"
                    + jo.optString("statusName") + "</font>"));
        } else {
            // The entities put padded bars between the task name and the status, so the row reads
            // like "Review  |  Approved".
            tv_content.setText(Html.fromHtml(jo.optString("nextTaskName") + "&nbsp&nbsp|&nbsp&nbsp<font color='"
                    + workFlowFragment.getActivity().getResources().getColor(workFlowFragment.getStatusColor(jo.optInt("status"))) + "'>"
                    + jo.optString("statusName") + "</font>"));
        }
        tv_dealUser.setText(jo.optString("userName"));
        tv_dealDate.setText(jo.optString("createTime"));
    }
}
