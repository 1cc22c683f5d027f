/*
 * Routes taps on JYSettingActivity's settings table to a screen. Row 0 opens CallSetting, row 1
 * the incoming answer number editor, and row 2 the outgoing display number list.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.content.Intent;

import com.obnefen.zhcrm.widget.tabview.UITableView;

// Handles item clicks in the settings table
class SettingsItemClickListener implements UITableView.ClickListener {

	final JYSettingActivity act;

	SettingsItemClickListener(JYSettingActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(int index) {
		// Any index other than 0, 1 or 2 matches no case and does nothing.
		switch (index) {
		case 0:
			Intent intent_callSetting = new Intent(act, CallSetting.class);
			act.startActivity(intent_callSetting);
			break;
		case 1:
			// 来电接听号码
			Intent intent_terminal = new Intent(act, ModifyTerminalActivity.class);
			act.startActivity(intent_terminal);
			break;
		case 2:
			// 去电显示号码
			Intent intent_callnumber = new Intent(act, ShowCallNumbersActivity.class);
			act.startActivity(intent_callnumber);
			break;
		}
	}
}
