/*
 * Menu screen headed with the communication-record title, whose buttons open RecordActivity for a
 * chosen record type.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetworkChecker;

public class ShowRecordActivity extends JYActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showrecord);
		TitleFragment_Login t = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		t.setTitle("通讯记录");
	}

	/**
	 * Each button maps to a record type: SMS 1, phone 3, fax 6, multi-party 4. Any other view id
	 * leaves intent null, so nothing starts, and nothing at all happens when the network check
	 * fails.
	 */
	public void dealClick(View v) {
		if (NetworkChecker.checkNetwork(this)) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_smsRecord: // 短信记录
				intent = new Intent(this, RecordActivity.class);
				intent.putExtra("recordType", 1);
				break;
			case R.id.btn_callRecord: // 电话记录
				intent = new Intent(this, RecordActivity.class);
				intent.putExtra("recordType", 3);
				break;
			case R.id.btn_faxRecord: // 传真记录
				intent = new Intent(this, RecordActivity.class);
				intent.putExtra("recordType", 6);
				break;
			case R.id.btn_meetRecord: // 多方通讯记录
				intent = new Intent(this, RecordActivity.class);
				intent.putExtra("recordType", 4);
				break;

			default:
				break;
			}

			if (intent != null) {
				startActivity(intent);
			}

		}
	}

}
