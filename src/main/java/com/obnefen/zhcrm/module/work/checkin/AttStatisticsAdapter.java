/*
 * Binds one row of AttStatisticsActivity's monthly attendance list: avatar, name, office and a
 * coloured count line. The wording and colour of the count line depend on the activity's
 * selectedIndex, which is read again each time a row is bound.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

import org.json.JSONObject;

class AttStatisticsAdapter extends CommonAdapter {

    final AttStatisticsActivity activity;

    AttStatisticsAdapter(AttStatisticsActivity activity, Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.activity = activity;
    }

    public void bindItem(ViewHolder helper, final JSONObject json, int position) {
        ImageView iv_head = (ImageView) helper.findView(R.id.iv_head);
        ImageCacheHelper.display(json.optString("userId"), iv_head);

        // optString returns an empty string for a missing key, so the name still renders and the
        // office shows as just "-".
        helper.setText(R.id.tv_name, json.optString("userName"));
        helper.setText(R.id.tv_part, "-" + json.optString("officeName"));

        TextView tv_des_count = (TextView) helper.findView(R.id.tv_des_count);
        String SpanString = "";
        // Index 0 is absence, 1 is lateness and 2 is early leaving. Any other index leaves
        // SpanString empty, so the count text is not set.
        if (activity.selectedIndex == 0) {
            SpanString = "缺勤 " + json.optString("count") + " 次";
            tv_des_count.setTextColor(activity.getResources().getColor(R.color.att_absence));
        } else if (activity.selectedIndex == 1) {
            SpanString = "迟到 " + json.optString("count") + " 次";
            tv_des_count.setTextColor(activity.getResources().getColor(R.color.att_late));
        } else if (activity.selectedIndex == 2) {
            SpanString = "早退 " + json.optString("count") + " 次";
            tv_des_count.setTextColor(activity.getResources().getColor(R.color.att_early_late));
        }
        if (!TextUtils.isEmpty(SpanString)) {
            // The span runs from index 2 to one before the end, covering the number and its
            // spaces. For example, "迟到 12 次" has length 7, so the span is 2 to 6, the text " 12 ".
            tv_des_count.setText(CommonUtils.buildAttendanceSpan(activity, SpanString, 2, SpanString.length() - 1), TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position) {
        JSONObject json = (JSONObject) item;
        bindItem(helper, json, position);
    }
}
