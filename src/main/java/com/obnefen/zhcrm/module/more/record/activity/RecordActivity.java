/*
 * Shows one kind of communication or account record as a pull-to-refresh list, chosen by the
 * integer "recordType" extra read in onCreate. initRecordList maps that type to a title and a
 * RecordDataSource adapter, and every adapter reports back through the shared RecordHandler.
 * onCreate then registers the list listener. showDetails sends taps to a detail screen whose class
 * depends on the same type, carrying the tapped CustomerInfo.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.record.adapter.CallRecordAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.FaxRecordAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.MeetRecordAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.OperationRecordAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.PaymentRecordAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.SmsListAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.VoiceListAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.VoiceRecordAdapter;
import com.obnefen.zhcrm.module.more.record.view.RecordDataSource;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.dialog.JYLoadingStateLayout;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.HashMap;

public class RecordActivity extends JYActivity {

	/** 页面控件初始化 */
	@InjectView(id = R.id.fl_loading)
	JYLoadingStateLayout fl_loading;
	@InjectView(id = R.id.ll_title)
	private LinearLayout ll_title;// 充值明细

	@InjectView(id = R.id.lv_record, itemClick = "showDetails")
	RecordListview lv_record;

	private TitleFragment_Login titleFragment;

	RecordDataSource adapter;

	Animation refreshAnimation;

	private int recordType = -1;
	boolean refreshing = false;

	/**
	 * Created with the activity and handed to every adapter built in initRecordList, so all list
	 * loading reports back through this one handler.
	 */
	private Handler handler = new RecordHandler(this);

	/**
	 * 页面控件初始化
	 */
	private void initRecordList() {

		// 下拉刷新、上拉加载
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		// Types 1 to 6, 8 and 9 each set the title and build their own adapter; any other value
		// falls to default.
		switch (recordType) {
		case 1:
			titleFragment.setTitle("短信发送记录");
			adapter = new SmsListAdapter(this, handler);
			break;

		case 2:
			titleFragment.setTitle("语音短信记录");
			adapter = new VoiceListAdapter(this, handler);
			break;
		case 3:
			titleFragment.setTitle("企业电话记录");
			adapter = new CallRecordAdapter(this, handler);
			// For phone records the query filter is chosen in priority order. A serialized
			// "params" map wins. Without it a positive customId is used, and only when that is
			// missing or zero a positive clueId; for example customId 0 and clueId 12 gives
			// setClueId(12). With none of these no filter is set.
			HashMap queryParams = (HashMap) getIntent()
					.getSerializableExtra("params");
			if (queryParams == null) {
				int customerId = getIntent()
						.getIntExtra("customId", 0);
				if (customerId > 0) {
					((CallRecordAdapter) adapter).setCustomId(
							customerId);
				} else {// 没有客户id则根据线索id查询数据
					int clueId = getIntent().getIntExtra("clueId",
							0);
					if (clueId > 0) {
						((CallRecordAdapter) adapter)
								.setClueId(clueId);
					}
				}
			} else {// 不为空
				((CallRecordAdapter) adapter).setExtraParams(queryParams);
			}
			// objectId and dataId are passed on for every phone-record list, even when absent and
			// therefore null.
			String objectId = getIntent().getStringExtra("objectId");
			String dataId = getIntent().getStringExtra("dataId");
			((CallRecordAdapter) adapter).setObjectId(objectId);
			((CallRecordAdapter) adapter).setDataId(dataId);
			break;
		case 4:
			titleFragment.setTitle("多方通话记录");
			adapter = new MeetRecordAdapter(this, handler);
			break;
		case 5:
			titleFragment.setTitle("语音投票记录");
			adapter = new VoiceRecordAdapter(this, handler);
			break;

		case 6:
			titleFragment.setTitle("网络传真记录");
			adapter = new FaxRecordAdapter(this, handler);
			break;

		case 8:
			titleFragment.setTitle("充值明细");
			// Only the recharge list shows the extra header row; it and the operation list drop
			// the row dividers.
			ll_title.setVisibility(View.VISIBLE);
			lv_record.setDividerHeight(0);
			adapter = new PaymentRecordAdapter(this, handler);
			break;

		case 9:
			titleFragment.setTitle("操作记录");
			lv_record.setDividerHeight(0);
			// A missing customId reaches the adapter as 0.
			int customerId = getIntent().getIntExtra("customId", 0);
			adapter = new OperationRecordAdapter(this, handler, customerId);
			break;
		default:
			break;
		}
		lv_record.setAdapter((BaseAdapter) adapter);
		// The first load passes false here, while refresh passes true.
		adapter.setLoading(false);
		fl_loading.showLoading("正在加载中...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.record_layout);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		recordType = getIntent().getIntExtra("recordType", -1);
		initRecordList();

		// 下拉刷新、上拉加载
		if (lv_record.isHeadRefresh()) {
			lv_record
					.setListviewListener(new RecordListviewListener(this));
		}
	}

	public void refresh(View v) {
		if (!refreshing) {
			refreshAnimation = AnimationUtils.loadAnimation(this,
					R.anim.refresh);
			// Bottom loading is switched back on if it is off, and the list jumps to the top
			// before reloading.
			if (!lv_record.isBottomRefresh()) {
				lv_record.setBottomRefresh(true);
			}
			lv_record.setSelection(0);
			lv_record.setFastScrollEnabled(false);
			fl_loading.showLoading("正在加载中...");
			adapter.setLoading(true);
		}
		// The flag flips on every call, so calls alternate: the first reloads and sets it true,
		// the second only resets it to false, and the third reloads again.
		refreshing = !refreshing;
	}

	/**
	 * 显示详情
	 */
	public void showDetails(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on phone, recharge and operation records open nothing.
		if (recordType == 3 || recordType == 8 || recordType == 9) {

		} else {
			if (NetworkChecker.checkNetwork(this)) {
				CustomerInfo bean;
				// Positions above 0 are shifted down by one before lookup, so positions 0 and 1
				// both read record 0 and position 5 reads record 4.
				if (position > 0) {
					bean = adapter.getRecord(position - 1);
				} else {
					bean = adapter.getRecord(position);
				}

				if (bean != null) {
					// Vote and fax records have their own detail screens; the rest also pass
					// recordType, which the detail screen switches on.
					if (recordType == 5) { // 投票记录详情
						Intent intent = new Intent(this,
								VoteRecordDetailsActivity.class);
						intent.putExtra("bean", bean);
						startActivity(intent);
					} else if (recordType == 6) { // 传真记录详情
						Intent intent = new Intent(this,
								FaxRecordDetailsActivity.class);
						intent.putExtra("bean", bean);
						startActivity(intent);
					} else {// 跳转通讯记录详情
						Intent intent = new Intent(this,
								RecordDetailsActivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("recordType", recordType);
						startActivity(intent);
					}
				}
			}
		}

	}
}
