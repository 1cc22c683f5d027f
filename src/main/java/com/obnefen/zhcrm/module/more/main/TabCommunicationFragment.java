/*
 * Shows a fixed menu of communication actions: company phone, multi-party call, group SMS, fax,
 * expense and contact records, schedule, cloud drive, honor list and system settings. Each entry
 * pairs an icon, a label and an Intent for the screen it opens. onCreateView inflates the layout,
 * refills the shared item list, then binds a CommunicationAdapter and the click listener to the
 * injected list view. The adapter reads the same list, so the list must be filled before the
 * adapter is attached.
 */
package com.obnefen.zhcrm.module.more.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.ActionItem;
import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;
import com.obnefen.zhcrm.module.more.help.MoreActivity_v5;
import com.obnefen.zhcrm.module.more.honorwall.HonorWallActivity;
import com.obnefen.zhcrm.module.more.meeting.InitMeetingActivity;
import com.obnefen.zhcrm.module.more.phone.DialActivity;
import com.obnefen.zhcrm.module.more.phone.SendMessageActivity;
import com.obnefen.zhcrm.module.more.record.activity.ExpenseDetailsActivity;
import com.obnefen.zhcrm.module.more.record.activity.ShowRecordActivity;
import com.obnefen.zhcrm.module.more.schedule.ScheduleManageActivity;
import com.obnefen.zhcrm.module.more.skyDrives.SkyDrivesActivity;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment: 通话
 */
public class TabCommunicationFragment extends JYFragment {

    /**
     * Cleared and refilled each time onCreateView runs, so a second view creation shows each
     * action once.
     */
    List<ActionItem> items = new ArrayList<ActionItem>();

    /**
     * Set from the layout through the InjectView annotation, not findViewById; initListView
     * dereferences it, so injection must have happened by then.
     */
    @InjectView(id = R.id.lv_mListView)
    private RecordListview lv_mListView;

    /**
     * Built once with a reference to this fragment and reattached on every initListView call.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(TabCommunicationFragment.this);

    private void initListView() {

        // The adapter receives the same items list that initItems just refilled, not a copy made
        // here.
        CommunicationAdapter mAdapter = new CommunicationAdapter(this, getActivity(), items, R.layout.adapter_common_item);
        lv_mListView.clearDefaultSelector();
        lv_mListView.setDivider(null);
        lv_mListView.setAdapter(mAdapter);
        lv_mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Add order is the display order; getActivity() must be non-null, which holds when this runs
     * from onCreateView.
     */
    private void initItems() {
        items.clear();
        items.add(new ActionItem(R.drawable.action_call, "企业电话", new Intent(getActivity(), DialActivity.class)));
        items.add(new ActionItem(R.drawable.action_meet, "多方通话", new Intent(getActivity(), InitMeetingActivity.class)));
        // Only this entry adds an extra to its Intent: sendType with the value 12.
        Intent intent = new Intent(getActivity(), SendMessageActivity.class);
        intent.putExtra("sendType", 12);
        items.add(new ActionItem(R.drawable.action_sms, "短信群发", intent));
        items.add(new ActionItem(R.drawable.action_fax, "网络传真", new Intent(getActivity(), SendFaxActivity.class)));
        items.add(new ActionItem(R.drawable.action_expense_record, "消费记录", new Intent(getActivity(), ExpenseDetailsActivity.class)));
        items.add(new ActionItem(R.drawable.action_contact_record, "通讯记录", new Intent(getActivity(), ShowRecordActivity.class)));
        items.add(new ActionItem(R.drawable.action_contact_schedule, "日程管理", new Intent(getActivity(), ScheduleManageActivity.class)));
        items.add(new ActionItem(R.drawable.icon_skydrive, "网盘", new Intent(getActivity(), SkyDrivesActivity.class)));
        items.add(new ActionItem(R.drawable.icon_honor_tab, "荣誉榜", new Intent(getActivity(), HonorWallActivity.class)));
        items.add(new ActionItem(R.drawable.action_sys, "系统设置", new Intent(getActivity(), MoreActivity_v5.class)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates through the JYFragment helper; the inflater and container parameters go unused.
        View fragView = inflateView(R.layout.v5_tab_fm_communication_layout);
        // Items first, then the list view, so the adapter starts out with all ten entries.
        initItems();
        initListView();
        return fragView;
    }

}
