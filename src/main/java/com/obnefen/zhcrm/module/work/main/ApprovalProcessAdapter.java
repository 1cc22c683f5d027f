/*
 * Binds each approval record to a timeline row. The record's time is split into a year line, a
 * month-day line and a clock time. The row also gets the approver's name and avatar, status text
 * styled by the activity, and a rich-text comment that appears only when one exists.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.text.RichTextHelper;

import java.util.List;

import org.json.JSONObject;

class ApprovalProcessAdapter extends CommonAdapter {
    final ApprovalProcessActivity activity;

    ApprovalProcessAdapter(ApprovalProcessActivity activity, Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.activity = activity;
    }

    public void bindItem(ViewHolder holder, JSONObject item, int position) {
        final TextView dateView = (TextView) holder.findView(R.id.tv_year);
        final View circleView = holder.findView(R.id.view_circle);
        final TextView timeView = (TextView) holder.findView(R.id.tv_date);
        ImageView headView = (ImageView) holder.findView(R.id.iv_head);
        TextView nameView = (TextView) holder.findView(R.id.tv_userName);
        final TextView statusView = (TextView) holder.findView(R.id.tv_approval);
        TextView commentView = (TextView) holder.findView(R.id.tv_content);

        try {
            // The record comes from activity.processRecords at the same position, not from the
            // item argument, so that list must line up index for index with the adapter's data.
            JSONObject jsonObject = activity.processRecords.get(position);
            String date = jsonObject.getString("proceTime");
            String[] split = date.split("-");
            // Expects proceTime in the form yyyy-MM-dd HH:mm. Splitting on '-' gives yyyy, MM and
            // "dd HH:mm", so the date view shows yyyy, then a newline and MM-dd. The time view
            // gets the part after the space.
            dateView.setText(new StringBuffer().append(split[0] + "\n").append(split[1] + "-" + split[2].split(" ")[0]).toString());
            timeView.setText(split[2].split(" ")[1]);
            nameView.setText(jsonObject.getString("userName"));
            statusView.setText(jsonObject.getString("resultStr"));
            statusView.setText(jsonObject.getString("resultStr"));
            int result = jsonObject.optInt("result");
            // The numeric result defaults to 0 when the field is absent, and is passed to the
            // activity's applyStatusStyle together with the status text and the timeline circle.
            activity.applyStatusStyle(result, statusView, circleView);
            // The avatar view is tagged with the same userId that the image loader uses below.
            headView.setTag(jsonObject.optString("userId"));
            if (TextUtils.isEmpty(jsonObject.optString("proceComment"))) {
                // The comment view is hidden when the record has no comment and shown again
                // otherwise, since rows are recycled.
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
                RichTextHelper.setRichText(commentView, jsonObject.optString("proceComment"), false, false, true);
            }

            ImageCacheHelper.display(jsonObject.optString("userId"), headView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        this.bindItem(holder, (JSONObject) item, position);
    }
}
