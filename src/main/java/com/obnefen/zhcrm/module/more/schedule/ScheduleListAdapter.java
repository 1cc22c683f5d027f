/*
 * Adapter for the schedule list in ScheduleListFragment, where each item is a JSONObject. For each
 * item it shows the content with expressions parsed by FaceManager, a time label, a colored type
 * tag, an alarm icon and the creator's name. Items with bizType 1 are shown as all-day tasks with
 * no alarm icon. All other items are shown as schedules with showTimeStr and an alarm icon unless
 * multiAheadTime is "-1".
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.features.face.FaceManager;

import java.util.List;

import org.json.JSONObject;

class ScheduleListAdapter
        extends CommonAdapter {
    final ScheduleListFragment fragment;

    ScheduleListAdapter(ScheduleListFragment fragment, Context context, List data, int layoutId) {
        super(context, data, layoutId);
        this.fragment = fragment;
    }

    public void bindItem(ViewHolder holder, JSONObject json, int position) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(FaceManager.getInstance().parseExpressions(
                mContext, json.optString("content")));
        TextView tv_launch_name = (TextView) holder.findView(R.id.tv_launch_name);
        ((TextView) holder.findView(R.id.tv_content_show)).setText(content);
        ImageView iv_alerm = (ImageView) holder.findView(R.id.iv_alerm);
        // bizType 1 marks a task: the time reads as all-day and the name label shows the
        // initiator.
        if (json.optInt("bizType") == 1) {
            holder.setText(R.id.tv_dateTime, "全天");
            TextView tv_type = (TextView) holder.findView(R.id.tv_type);
            tv_type.setText("任务");
            tv_type.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_6));
            tv_launch_name.setText("发起人：" + json.optString("userName"));
            iv_alerm.setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_dateTime, json.optString("showTimeStr"));
            TextView tv_type = (TextView) holder.findView(R.id.tv_type);
            tv_type.setText("日程");
            tv_type.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_7));
            // optString returns "" for a missing key, which is not "-1", so a schedule without
            // multiAheadTime still shows the alarm icon.
            if (!json.optString("multiAheadTime").equals("-1")) {
                iv_alerm.setVisibility(View.VISIBLE);
            } else {
                iv_alerm.setVisibility(View.GONE);
            }
            tv_launch_name.setText("创建人：" + json.optString("userName"));
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Items arrive untyped, so an item that is not a JSONObject throws ClassCastException
        // here.
        bindItem(holder, (JSONObject) item, position);
    }
}
