/*
 * Renders check-in records as list rows, choosing the row layout from each record's status. Status
 * 0 shows a header with the weekday, the date and a status title on a normal or exception
 * background. Status 1 shows a related item's name, and tapping it opens its detail screen through
 * OpenDetailListener. Status 2 shows the record's add date. convert casts each item to
 * CheckInRecord and hands it to renderItem, which reads each record's fields from its JSON data.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

import org.json.JSONObject;

class CheckListAdapter extends CommonAdapter {

    /**
     * The hosting activity is used for the dp-to-pixel conversion here and is read by
     * OpenDetailListener to start the detail screen.
     */
    final MyCheckListActivity activity;

    CheckListAdapter(MyCheckListActivity activity, Context context, List<CheckInRecord> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.activity = activity;
    }


    /**
     * Each known status sets the visibility of all three sections, so only that status's section
     * shows whatever earlier calls left visible. Any status other than 0, 1 or 2 leaves the row
     * untouched.
     */
    public void renderItem(final ViewHolder holder, final CheckInRecord r, int position) {
        int type = r.getStatus();
        LinearLayout lin_top_des = holder.findView(R.id.lin_top_des);
        LinearLayout lin_relation = holder.findView(R.id.lin_relation);
        LinearLayout lin_check_time = holder.findView(R.id.lin_check_time);
        JSONObject obj = r.getData();
        switch (type) {
            case 0://打卡信息
                lin_top_des.setVisibility(View.VISIBLE);
                lin_relation.setVisibility(View.GONE);
                lin_check_time.setVisibility(View.GONE);
                holder.setText(R.id.tv_item_weekday, obj.optString("weekName"));
                holder.setText(R.id.tv_item_date, obj.optString("nowDateStr"));
                TextView tv_stats = holder.findView(R.id.tv_stats);
                int hpdding = CommonUtils.dpToPx(activity, 10);
                tv_stats.setText(obj.optString("title"));
                int statusType = obj.optInt("type");
                // An absent "type" key reads as 0 and so gets the normal background, while a type
                // of 2 gets the exception one.
                if (statusType == 0 || statusType == 1 || statusType == 3) {
                    tv_stats.setBackgroundResource(R.drawable.my_dk_normal);
                } else {
                    tv_stats.setBackgroundResource(R.drawable.my_dk_exception);
                }
                // Setting a background resource can replace the view's padding with the
                // drawable's, so the 10dp horizontal padding is applied again afterwards.
                tv_stats.setPadding(hpdding, 0, hpdding, 0);
                break;
            case 1://关联信息
                lin_top_des.setVisibility(View.GONE);
                lin_relation.setVisibility(View.VISIBLE);
                lin_check_time.setVisibility(View.GONE);
                holder.setText(R.id.tv_dk_relation, obj.optString("name"));
                TextView tv_dk_relation = holder.findView(R.id.tv_dk_relation);
                String dataid = obj.optString("id");
                // A new listener is built on each call so that it holds this row's own id.
                tv_dk_relation.setOnClickListener(new OpenDetailListener(this, dataid));
                break;
            case 2://打卡时间
                lin_top_des.setVisibility(View.GONE);
                lin_relation.setVisibility(View.GONE);
                lin_check_time.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_check_time, r.getAddDate());
                break;
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // An item of any other type fails this cast.
        renderItem(holder, (CheckInRecord) item, position);
    }
}
