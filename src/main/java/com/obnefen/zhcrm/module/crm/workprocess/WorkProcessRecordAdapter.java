/*
 * Renders one approval record row of the workflow detail list. bindView resets the views to
 * defaults first, since a reused row keeps the state of the record it showed before. It then fills
 * the avatar, date, time, user and task name, and picks icon and colours from isOnlyDefindItem or
 * status. Finally it splits currentFieldList into approval fields and plain fields. Approval
 * fields go into the collapsible ll_content through the activity's addItemViews; a plain field's
 * value becomes the opinion line.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作流记录适配器
 */
class WorkProcessRecordAdapter extends CommonAdapter {

    private final WorkProcessDetailActictivity activity;

    WorkProcessRecordAdapter(WorkProcessDetailActictivity activity, Context context, List list, int layout) {
        super(context, list, layout);
        this.activity = activity;
    }

    public void bindView(ViewHolder holder, JSONObject data, final int pos) {

        TextView tv_addDate = holder.findView(R.id.tv_addDate);
        TextView tv_userName = holder.findView(R.id.tv_userName);
        TextView tv_tip = holder.findView(R.id.tv_tip);
        TextView tv_addTime = holder.findView(R.id.tv_addTime);
        TextView tv_processAndMemo = holder.findView(R.id.tv_processAndMemo);
        TextView tv_approvalStatus = holder.findView(R.id.tv_approvalStatus);

        ImageView iv_headImage = holder.findView(R.id.iv_headImage);
        ImageView iv_watermark = holder.findView(R.id.iv_watermark);

        ImageButton ibtn_open = holder.findView(R.id.ibtn_open);
        // Defaults for every row. The branches below hide or change them, and without this reset a
        // reused row would keep an earlier record's arrows, dividers and texts.
        ibtn_open.setImageResource(R.drawable.icon_workflow_blue_down);
        ibtn_open.setVisibility(View.VISIBLE);
        ImageView iv_status = holder.findView(R.id.iv_showStatus);
        LinearLayout ll_content = holder.findView(R.id.ll_content);
        View view_ll = holder.findView(R.id.view_ll);
        View view_left_line = holder.findView(R.id.view_left_line);
        View view_bottom_line = holder.findView(R.id.view_bottom_line);
        view_ll.setVisibility(View.VISIBLE);
        tv_processAndMemo.setVisibility(View.GONE);

        ArrayList<JSONObject> undefined = new ArrayList<>();
        // The expand listener receives this same list object. It is still empty here and is filled
        // by the field loop further down in this call.
        ibtn_open.setOnClickListener(activity.new ExpandClickListener(ll_content, undefined));
        // A comma in currentUserId means several handlers. Each one's cached avatar, scaled to 80
        // by 80, or the default head image if none is cached, is combined into one 250 by 250
        // bitmap. Example: u1,u2 gives two tiles.
        if (data.optString("currentUserId").split(",").length > 1) {

            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < data.optString("currentUserId").split(",").length; i++) {
                Bitmap bitmap = ImageCacheHelper.getBitmap(data.optString("currentUserId").split(",")[i]);
                if (bitmap != null) {
                    bitmaps.add(FileUtils.scaleBitmap(FileUtils.convertBitmap(bitmap), 80, 80, false));
                } else {
                    bitmaps.add(FileUtils.decodeResource(activity.getSelf(), R.drawable.icon_df_headimg));
                }
            }
            iv_headImage.setImageBitmap(FileUtils.combineBitmaps(bitmaps, 250, 250));

        } else {
            ImageCacheHelper.display(data.optString("currentUserId"), iv_headImage);
        }
        // createTime is read as a date, a space, then a time. The first part fills the date view
        // and the second part fills the time view.
        if (!TextUtils.isEmpty(data.optString("createTime"))) {
            tv_addDate.setText(data.optString("createTime").split(" ")[0]);
            tv_addTime.setText(data.optString("createTime").split(" ")[1]);
        } else {
            tv_addDate.setText("");
            tv_addTime.setText("");
        }
        tv_userName.setText(data.optString("currentUserName"));
        tv_tip.setText(data.optString("currentTaskName"));

        int status = data.optInt("status");
        // Every record starts with the watermark and status line hidden, a blue left line and no
        // bottom line.
        iv_watermark.setVisibility(View.INVISIBLE);
        tv_approvalStatus.setVisibility(View.GONE);
        view_left_line.setBackgroundColor(Color.parseColor("#539fff"));
        view_bottom_line.setVisibility(View.GONE);

        // A record flagged isOnlyDefindItem is drawn as pending whatever its status, exactly like
        // status 0. It gets a grey line and red pending text naming the handlers when there are
        // several, and no expand button or content area.
        if (data.optInt("isOnlyDefindItem") == 1) {
            iv_status.setImageResource(R.drawable.icon_workflow_ing);
            view_left_line.setBackgroundColor(Color.parseColor("#cccccc"));
            if (data.optString("currentUserId").split(",").length > 1) {
                tv_userName.setText("会签");
                tv_processAndMemo.setText(String.format("待%s处理", data.optString("currentUserName")));
            } else {
                tv_processAndMemo.setText("待处理");
            }
            tv_processAndMemo.setTextColor(Color.parseColor("#f06464"));
            view_ll.setVisibility(View.INVISIBLE);
            tv_processAndMemo.setVisibility(View.VISIBLE);
            ibtn_open.setVisibility(View.GONE);
            view_ll.setVisibility(View.GONE);
        } else if (status == 1) {
            //发起
            iv_status.setImageResource(R.drawable.icon_workflow_sponsor);
            // Only the initiating record, status 1, shows the bottom line.
            view_bottom_line.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            //通过
            iv_status.setImageResource(R.drawable.icon_workflow_finish);
        } else if (status == 3) {
            //驳回
            iv_watermark.setVisibility(View.VISIBLE);
            tv_approvalStatus.setVisibility(View.VISIBLE);
            // Rejected records get the watermark and a line of getStatusText(3), nextUserName and
            // nextTaskName. The names are read from activity.records at pos, not from data.
            String nextTaskName = activity.records.get(pos).optString("nextTaskName");
            String nextUserName = activity.records.get(pos).optString("nextUserName");
            tv_approvalStatus.setText(activity.getStatusText(status) + " " + nextUserName + " " + nextTaskName);
            iv_status.setImageResource(R.drawable.icon_workflow_reject);
        } else if (status == 0) {
            //进行中
            iv_status.setImageResource(R.drawable.icon_workflow_ing);
            view_left_line.setBackgroundColor(Color.parseColor("#cccccc"));
            if (data.optString("currentUserId").split(",").length > 1) {
                tv_userName.setText("会签");
                tv_processAndMemo.setText(String.format("待%s处理", data.optString("currentUserName")));
            } else {
                tv_processAndMemo.setText("待处理");
            }
            tv_processAndMemo.setTextColor(Color.parseColor("#f06464"));
            view_ll.setVisibility(View.INVISIBLE);
            tv_processAndMemo.setVisibility(View.VISIBLE);
            ibtn_open.setVisibility(View.GONE);
            view_ll.setVisibility(View.GONE);
        } else {
            //完结
            iv_watermark.setVisibility(View.INVISIBLE);
            // Any status other than 0 to 3 is drawn as finished.
            tv_approvalStatus.setVisibility(View.GONE);
            iv_status.setImageResource(R.drawable.icon_workflow_finish);
        }

        JSONArray fields = data.optJSONArray("currentFieldList");
        // ll_content is cleared before refilling so a reused row does not keep the previous
        // record's fields.
        ll_content.removeAllViews();
        if (fields != null && fields.length() > 0) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject data_ = fields.optJSONObject(i);

                // Type 1 fields are collected for ll_content and type 2 fields are skipped. Any
                // other type sets the opinion line from its value; with several such fields, the
                // last one decides whether the line shows.
                if (data_.optInt("taskFieldType") == 1) {
                    //审批字段添加
                    undefined.add(data_);
                } else if (data_.optInt("taskFieldType") == 2) {
                    //日志字段

                } else {
                    if (TextUtils.isEmpty(data_.optString("value"))) {
                        tv_processAndMemo.setVisibility(View.GONE);
                        view_ll.setVisibility(View.GONE);
                    } else {
                        tv_processAndMemo.setVisibility(View.VISIBLE);
                        tv_processAndMemo.setText("审批意见: " + data_.optString("value"));
                        tv_processAndMemo.setTextColor(activity.getResources().getColor(R.color.color_2));
                    }

                }
            }
            // With a count of 0, addItemViews' result hides both the button and the divider area.
            // A count of 1 to 4 hides only the button, and more than 4 leaves the button as set
            // earlier. When currentFieldList is missing or empty, this step never runs and the
            // button keeps its earlier state.
            int len = activity.addItemViews(ll_content, undefined, true);
            if (len == 0) {
                ibtn_open.setVisibility(View.GONE);
                view_ll.setVisibility(View.GONE);
            } else if (len <= 4) {
                ibtn_open.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Each list item is cast to JSONObject, so an item of any other type throws
        // ClassCastException.
        bindView(holder, (JSONObject) item, position);
    }
}
