/*
 * Builds the communication tab as a list of seven entries, each pairing an icon and a label with
 * an Intent for the activity to open. onCreateView refills the shared actionItems list, wraps it
 * in a CommunicationItemAdapter, and styles the RecordListview before attaching the adapter. Taps
 * go to one CommunicationItemClickListener that is created with the fragment and kept for the
 * fragment's lifetime.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.InitMeetingActivity;
import com.garsalia.ytx.SendMessageActivity;
import com.garsalia.ytx.ShowRecordActivity;
import com.garsalia.ytx.bean.ActionItem;
import com.garsalia.ytx.v2.DialActivity;
import com.garsalia.ytx.v2.ExpenseDetailsActivity;
import com.garsalia.ytx.v3.SendFaxActivity;
import com.garsalia.ytx.v5.MoreActivity_v5;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯功能入口列表
 * 
 */
public class TabCommunicationFragment extends JYFragment {

	@InjectView(id = R.id.lv_mListView)
	private RecordListview lv_mListView;

	/**
	 * Items are refilled on every onCreateView, so a view that is recreated while the fragment
	 * instance is kept lists each entry once.
	 */
	List<ActionItem> actionItems = new ArrayList<ActionItem>();
	/**
	 * The listener is built once per fragment instance and reused by every recreated list view.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new CommunicationItemClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflateView(R.layout.v5_tab_fm_communication_layout);

		actionItems.clear();
		// Each Intent is built with getActivity() as its context, so the fragment must already be
		// attached when the view is created.
		actionItems.add(new ActionItem(R.drawable.action_call, "企业电话", new Intent(getActivity(), DialActivity.class)));
		actionItems.add(new ActionItem(R.drawable.action_meet, "多方通话", new Intent(getActivity(),
				InitMeetingActivity.class)));

		// 短信群发
		Intent intentToSend = new Intent(getActivity(), SendMessageActivity.class);
		// This is the only entry whose Intent carries an extra, with sendType set to 12.
		intentToSend.putExtra("sendType", 12);
		actionItems.add(new ActionItem(R.drawable.action_sms, "短信群发", intentToSend));

		actionItems.add(new ActionItem(R.drawable.action_fax, "网络传真", new Intent(getActivity(), SendFaxActivity.class)));
		actionItems.add(new ActionItem(R.drawable.action_expense_record, "消费记录", new Intent(getActivity(),
				ExpenseDetailsActivity.class)));
		actionItems.add(new ActionItem(R.drawable.action_contact_record, "通讯记录", new Intent(getActivity(),
				ShowRecordActivity.class)));

		actionItems.add(new ActionItem(R.drawable.action_sys, "系统设置", new Intent(getActivity(), MoreActivity_v5.class)));

		// The adapter receives the fragment, the activity and the same list instance that was just
		// refilled.
		CommunicationItemAdapter itemAdapter = new CommunicationItemAdapter(this, getActivity(), actionItems);

		// The default selector and the divider are removed before the adapter and click listener
		// are set.
		lv_mListView.clearDefaultSelector();
		lv_mListView.setDivider(null);
		lv_mListView.setAdapter(itemAdapter);
		lv_mListView.setOnItemClickListener(itemClickListener);

		return view;
	}
}
