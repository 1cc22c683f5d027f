/*
 * Renders one day's visit plans from the JSON string passed in the JSON_DATA argument, with
 * summary counts in a header and each element of "rows" as a list item. When the string is
 * missing, empty or holds no rows, an empty-state panel is shown instead. The fragment can also
 * open the add-plan screen through its activity, show a confirmation dialog for a plan position,
 * and post a cancel request for a plan id with cancelAllFlag.
 */
package com.obnefen.zhcrm.module.work.option;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitPlanListFragment extends JYFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstateState) {
        View root = injectView(R.layout.fragment_schedule_list);
        tv_add_schedule.setText("添加拜访计划");
        tv_des.setText("当天暂无拜访计划");
        // getArguments is set by the activity's showPlanList; a fragment created without arguments
        // would fail here with a NullPointerException.
        String strJson = getArguments().getString("JSON_DATA");
        plans = new ArrayList<JSONObject>();
        // A null or empty string skips parsing and leaves plans empty, which leads to the
        // empty-state panel.
        if (strJson != null && !strJson.equals("")) {
            try {
                 JSONObject allJsonObject = new JSONObject(strJson);
                // optString returns an empty string for a missing key, so absent counts show as
                // blanks instead of failing.
                tv_today_data.setText("今日计划" + allJsonObject.optString("records") + "   已完成" + allJsonObject.optString("areadyCount") + "   未完成"
                        +allJsonObject.optString("noCount")+"   取消"+allJsonObject.optString("cancelCount"));
                // getJSONArray throws JSONException when "rows" is missing or not an array; the
                // catch below then leaves plans empty while the header text stays set.
                JSONArray tem = allJsonObject.getJSONArray("rows");
                if (tem != null) {
                    for (int i = 0; i < tem.length(); i++) {
                        JSONObject jsObject = tem.getJSONObject(i);
                        plans.add(jsObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        tv_add_schedule.setOnClickListener(VisitPlanFragmentClickListener.create(this));
        // The list is built only when at least one row was parsed; otherwise only the empty-state
        // panel is visible.
        if (plans != null && plans.size() != 0) {
            setupList();
            ll_whitout_schedule.setVisibility(View.GONE);
            lv_record.setVisibility(View.VISIBLE);
        } else {
            ll_whitout_schedule.setVisibility(View.VISIBLE);
            lv_record.setVisibility(View.GONE);
        }
        // The cast requires the host to be a VisitPlanListActivity and throws ClassCastException
        // under any other activity.
        activity=(VisitPlanListActivity)getActivity();
        return root;
    }

    private void setupList() {
        lv_record.setDivider(null);
        planAdapter = new VisitPlanFragmentAdapter(VisitPlanListFragment.this, getActivity(), plans, R.layout.item_visit_plan_layout);
        lv_record.setAdapter(planAdapter);
        planAdapter.notifyDataSetChanged();
    }

    @InjectView(id = R.id.ll_whitout_schedule)
    private LinearLayout ll_whitout_schedule;
    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    @InjectView(id = R.id.tv_add_schedule)
    private TextView tv_add_schedule;
    @InjectView(id = R.id.tv_today_data)
    private TextView tv_today_data;
    @InjectView(id = R.id.tv_des)
    private TextView tv_des;
    private ArrayList<JSONObject> plans;
    CommonAdapter<JSONObject> planAdapter;
    String[] cancelOptions = {"取消当前计划中的客户", "取消当前和之后的重复计划中的客户"};
    /**
     * Sent as isCancelAll by cancelPlan; nothing in this class changes it from "0".
     */
    String cancelAllFlag = "0";
    VisitPlanListActivity activity;
    AlertDialog.Builder cancelDialogBuilder=null;
    /**
     * start becomes the dialog title and end its message; the button labelled 取消 has no listener
     * and just closes the dialog, while 确定 runs the listener bound to this plan position.
     */
    public void showCancelDialog(String start, String end, int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         builder.setTitle(start);
         builder.setMessage(end);
         builder.setPositiveButton("取消", null);
         builder.setNegativeButton("确定",
                 new VisitPlanRepeatDeleteDialogListener(this, position));
         builder.create().show();
    }

    /**
     * Posts the plan id as a string together with the current cancelAllFlag, and the reply goes to
     * VisitPlanCancelCallback with this fragment.
     */
    final void cancelPlan(int id) {
        String url = ApiConfig.VISIT_PLAN_CANCEL_URL;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", "" + id));
        params.add(new BasicNameValuePair("isCancelAll", cancelAllFlag));
        NetUtils.postAsync(url, params, new VisitPlanCancelCallback(VisitPlanListFragment.this));


    }

    int selectedCancelOption = -1;

    void onAddClick(View v) {
        Intent intent = new Intent(getActivity(), AddVisitPlanActivity.class);
        // The activity starts the add screen, so the result comes back to
        // VisitPlanListActivity.onActivityResult under code 1, which reloads the current date.
        getActivity().startActivityForResult(intent, 1);
    }
}
