/*
 * Binds each visit-plan JSON object to a row of the list in VisitPlanListFragment and routes the
 * row's buttons back here. At most one row is expanded at a time, tracked by the fragment's
 * selectedCancelOption, with -1 for none. The cancel button leads to a confirmation dialog for
 * single plans or a list of cancel types for repeating ones, both ending in fragment.cancelPlan.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.List;

import org.json.JSONObject;

class VisitPlanFragmentAdapter extends CommonAdapter {

    final VisitPlanListFragment fragment;

    VisitPlanFragmentAdapter(VisitPlanListFragment fragment, Context context, List<JSONObject> data, int layoutId) {
        super(context, data, layoutId);
        this.fragment = fragment;
    }

    void toggleExpand(int position, View v) {
        // Tapping the open row again collapses it; tapping another row moves the expansion there.
        // The whole list is rebound so the previously open row also collapses.
        if (fragment.selectedCancelOption == position) {
            fragment.selectedCancelOption = -1;
        } else {
            fragment.selectedCancelOption = position;
        }
        fragment.planAdapter.notifyDataSetChanged();
    }

    public void bindItem(ViewHolder viewHolder, JSONObject object, int position) {
        TextView status = (TextView) viewHolder.findView(R.id.tv_status);
        ImageView iv_arrow = (ImageView) viewHolder.findView(R.id.iv_arrow);
        LinearLayout lin_top = (LinearLayout) viewHolder.findView(R.id.lin_top);
        LinearLayout linear_option = (LinearLayout) viewHolder.findView(R.id.lin_option);
        TextView tv_cancel = (TextView) viewHolder.findView(R.id.tv_cancel);
        TextView tv_sign = (TextView) viewHolder.findView(R.id.tv_sign);
        FrameLayout frame_sign = (FrameLayout) viewHolder.findView(R.id.fl_sign);

        // The same comparison result applies to every row, since it uses the activity's shown date
        // rather than any date from the item.
        int datePosition = CommonUtils.compareDateTime(fragment.activity.currentDate, CommonUtils.getCurrentDate());

        // A negative comparison hides the options and arrow unless the item has isOnlyCheck set to
        // 1.
        if ((datePosition < 0) && (object.optInt("isOnlyCheck") != 1)) {
            linear_option.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
            if (position == fragment.selectedCancelOption) {
                linear_option.setVisibility(View.VISIBLE);
                iv_arrow.setImageResource(R.drawable.icon_arrow_visit_up);
                boolean userJudgment = false;
                // Signing is disabled when the comparison returns exactly 1 or when the plan's
                // userId differs from the logged-in user.
                if (datePosition == 1) {
                    userJudgment = true;
                } else if (!UserPreferences.getLoginUserId().equals(object.optString("userId"))) {
                    //如果是其他人的拜访计划
                    userJudgment = true;
                }
                // The sign button is disabled here, and otherwise enabled with the background the
                // row's view had when it was first bound.
                if (frame_sign.getTag() == null) {
                    // Rows are recycled, so without this cached original a row once greyed out
                    // would keep the grey background after being rebound to a signable plan.
                    frame_sign.setTag(new Drawable[]{frame_sign.getBackground()});
                }
                if (userJudgment) {
                    frame_sign.setBackgroundResource(R.color.fontColor_4);
                    tv_sign.setEnabled(false);
                } else {
                    frame_sign.setBackgroundDrawable(((Drawable[]) frame_sign.getTag())[0]);
                    tv_sign.setEnabled(true);
                }
            } else {
                linear_option.setVisibility(View.GONE);
                iv_arrow.setImageResource(R.drawable.icon_arrow_visit_down);
            }
        }

        int statusId = object.optInt("status");
        viewHolder.setText(R.id.tv_status, object.optString("statusName"));
        viewHolder.setText(R.id.tv_company_name, object.optString("dataName"));
        viewHolder.setText(R.id.tv_company_address, "地址: " + object.optString("address"));
        viewHolder.setText(R.id.tv_name, object.optString("userName"));
        //设置状态
        lin_top.setClickable(false);
        if (statusId == 1) {

            status.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_8));
            lin_top.setClickable(true);
            // Status 1 shows the arrow even when the date check above hid it; every other status
            // hides it.
            iv_arrow.setVisibility(View.VISIBLE);
            lin_top.setOnClickListener(VisitPlanItemExpandListener.create(this, position));
        } else if (statusId == 2) {

            status.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_7));
            iv_arrow.setVisibility(View.GONE);
            lin_top.setClickable(false);
        } else if (statusId == 3) {

            status.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_8));
            iv_arrow.setVisibility(View.GONE);
        } else if (statusId == 4) {
            status.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_5));
            iv_arrow.setVisibility(View.GONE);
            lin_top.setClickable(false);
        } else {
            status.setBackgroundColor(fragment.getResources().getColor(R.color.bgColor_8));
            iv_arrow.setVisibility(View.GONE);
        }
        //取消计划
        tv_cancel.setOnClickListener(VisitPlanItemCancelListener.create(this, object));

        // Both button listeners are rebuilt on every bind so a recycled row acts on its current
        // item, not the one it showed before.
        tv_sign.setOnClickListener(VisitPlanItemSignListener.create(object));
    }

    void onCancelTypeChosen(JSONObject object, DialogInterface dialog, int which) {
        // which is the zero-based list index stored as text, e.g. the second entry gives "1"; the
        // plan's id, not its list position, goes to cancelPlan.
        fragment.cancelAllFlag = which + "";
        fragment.cancelPlan(object.optInt("id"));
    }

    void onCancelClick(JSONObject object, View view) {
        // repeatType 0 gets a yes/no confirmation for that plan id; any other value shows the list
        // of fragment.cancelOptions, and the builder is kept on the fragment.
        if (object.optInt("repeatType") == 0) {//非重复拜访
            fragment.showCancelDialog("提示", "确认要将该客户从计划中取消？", object.optInt("id"));
        } else {//重复拜访
            fragment.cancelDialogBuilder = CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, "选择取消类型", fragment.cancelOptions, VisitPlanCancelTypeDialogListener.create(this, object));
            fragment.cancelDialogBuilder.show();
        }
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindItem(holder, (JSONObject) o, position);
    }
}
