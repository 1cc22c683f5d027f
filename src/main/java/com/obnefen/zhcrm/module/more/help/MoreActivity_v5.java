package com.obnefen.zhcrm.module.more.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

/**
 * System settings: turning on and ordering the OA and CRM functions (SortSettingActivity with
 * SORT_TYPE 0 or 1) and the help answers (HelpActivity).
 */
public class MoreActivity_v5 extends JYActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_more);
		// The cast assumes title_fragment holds a TitleFragment_Login.
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("系统设置");
	}

	public void openSetting(View view) {
		Intent intent;
		switch (view.getId()) {
		// Any view other than the two sort rows opens help. A new row sent here needs its own
		// case.
		case R.id.tv_oa_sort:
			intent = new Intent(this, SortSettingActivity.class);
			// Per the class comment, SORT_TYPE 0 selects the OA functions and 1 selects the CRM
			// functions.
			intent.putExtra("SORT_TYPE", 0);
			break;
		case R.id.tv_crm_sort:
			intent = new Intent(this, SortSettingActivity.class);
			intent.putExtra("SORT_TYPE", 1);
			break;
		default:
			intent = new Intent(this, HelpActivity.class);
			break;
		}
		startActivity(intent);
	}
}
