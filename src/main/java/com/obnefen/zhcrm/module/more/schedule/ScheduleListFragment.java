/*
 * Lists the schedules of one day from fragment arguments: "IntentTime" as a yyyy-MM-dd date and
 * "mapTrackBean" as a JSON array string. onCreateView labels the date, parses the array into
 * JSONObjects, and shows either the empty-state layout or a ScheduleListAdapter-backed list. A tap
 * opens WorkDetailActivity for bizType 1, or ScheduleDetailActivity otherwise.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程列表
 */
public class ScheduleListFragment extends JYFragment implements AdapterView.OnItemClickListener {
    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;

    @InjectView(id = R.id.ll_whitout_schedule)
    private LinearLayout ll_whitout_schedule;

    @InjectView(id = R.id.tv_add_schedule)
    private TextView tv_add_schedule;

    @InjectView(id = R.id.tv_today_data)
    private TextView tv_today_data;

    private ArrayList<JSONObject> scheduleList;

    private CommonAdapter<JSONObject> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.fragment_schedule_list);
        String mapTrackBean = getArguments().getString("mapTrackBean");
        String IntentTime = getArguments().getString("IntentTime");


        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(date);
        // substring(5) drops the year and the dash becomes 月, so an "MM-dd" part shows as
        // "MM月dd日". Today is shown by name, and other days by weekday.
        if (IntentTime.equals(nowDate)) {
            tv_today_data.setText("今天，" + IntentTime.substring(5).replace("-", "月") + "日");
        } else {
            tv_today_data.setText(DateUtils.getWeekdayName(IntentTime) + "，" + IntentTime.substring(5).replace("-", "月")
                    + "日");
        }
        scheduleList = new ArrayList<JSONObject>();
        // 日程列表

        if (mapTrackBean != null) {
            try {
                // An empty string is skipped. Malformed JSON is logged, keeping whatever items
                // were added before the error.
                if (!mapTrackBean.equals("")) {
                    JSONArray response = new JSONArray(mapTrackBean);
                    JSONObject caribean;
                    if (response != null) {

                        for (int i = 0; i < response.length(); i++) {
                            caribean = response.getJSONObject(i);
                            scheduleList.add(caribean);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        tv_add_schedule.setOnClickListener(new AddScheduleFragmentClickListener(this));
        // The list is never null here, so only an empty result shows the empty-state layout.
        if (scheduleList == null || scheduleList.size() == 0) {
            ll_whitout_schedule.setVisibility(View.VISIBLE);
            lv_record.setVisibility(View.GONE);

        } else {
            setupListView();
            ll_whitout_schedule.setVisibility(View.GONE);
            lv_record.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * 加载listview
     */
    private void setupListView() {
        lv_record.setDivider(null);
        adapter = new ScheduleListAdapter(this, getActivity(), scheduleList, R.layout.item_schedule_manger_layout);
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(this);
        // 刷新列表数据
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;

        JSONObject scheduleDetail = (JSONObject) parent.getItemAtPosition(position);
        // bizType 1 entries open as work object -2 by their id; the others open the schedule
        // detail with DATA_ID.
        if (scheduleDetail.optInt("bizType") == 1) {
            intent = new Intent(getActivity(), WorkDetailActivity.class);
            intent.putExtra("INTENT_GETOBJECT_ID", "-2");
            intent.putExtra("INTENT_DATAID", scheduleDetail.optString("id"));
            getActivity().startActivity(intent);
        } else {
            intent = new Intent(getActivity(), ScheduleDetailActivity.class);
            intent.putExtra("DATA_ID", scheduleDetail.optString("id"));
            // The request is started on the host activity, so the request-code-1 result goes to
            // that activity rather than to this fragment.
            getActivity().startActivityForResult(intent, 1);
        }

    }

}
