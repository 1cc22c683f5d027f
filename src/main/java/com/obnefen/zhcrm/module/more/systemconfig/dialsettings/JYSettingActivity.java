/*
 * Dial settings summary: a table of three rows, for dial mode, receive number and caller ID. Each
 * row is inflated from the same item layout, and its value label is kept in a field. onCreate adds
 * the rows in that order, which fixes their positions, commits them and passes clicks to
 * SettingsItemClickListener. onResume fills the three values from UserPreferences and the
 * application's UserInfo, so values changed elsewhere appear whenever this screen returns to the
 * front.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.tabview.UITableView;
import com.obnefen.zhcrm.widget.tabview.bean.ViewItem;

public class JYSettingActivity extends JYActivity {
	
	@InjectView(id = R.id.table1)
	private UITableView table1;
	
	private TextView modeText;
	private TextView receiveNumberText;
	private TextView callerIdText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_setting);
		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFrag.setTitle("拨号设置");
		
		
		// ViewItem
		View modeItem = getLayoutInflater().inflate(R.layout.v2_setting_item,null);
		((TextView)modeItem.findViewById(R.id.title)).setText("拨号模式");
		// The itemCount view of each row is kept so that onResume can set the value without
		// looking it up again.
		modeText = (TextView)modeItem.findViewById(R.id.itemCount);
		
		View receiveNumberItem = getLayoutInflater().inflate(R.layout.v2_setting_item,null);
		((TextView)receiveNumberItem.findViewById(R.id.title)).setText("接听号码");
		receiveNumberText = (TextView)receiveNumberItem.findViewById(R.id.itemCount);
		
		table1.addViewItem(new ViewItem(modeItem,true));
		table1.addViewItem(new ViewItem(receiveNumberItem,true));
		
		View callerIdItem = getLayoutInflater().inflate(R.layout.v2_setting_item,null);
		((TextView)callerIdItem.findViewById(R.id.title)).setText("去电显号");
		callerIdText = (TextView)callerIdItem.findViewById(R.id.itemCount);
		
		table1.addViewItem(new ViewItem(callerIdItem,true));
		
		
		// commit runs after every addViewItem call, and the click listener is attached after the
		// commit.
		table1.commit();
		table1.setClickListener(new SettingsItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = getJYApplication().userInfo;
		
		String modeName = "";
		// Only call way 3 gets the direct label; every other value, including 2, shows the
		// callback label.
		if(UserPreferences.getCallWay() == 3){
			modeName = "直拨模式";
		}else{
			modeName = "回拨模式";
		}
		
		modeText.setText(modeName);

		String terminal = userInfo.getTerminal();
		// A null or empty terminal is shown as a placeholder word.
		terminal = TextUtils.isEmpty(terminal) ? "暂无" : terminal;
		receiveNumberText.setText(terminal);
		
		String callPhone = userInfo.getCallNumber();
		// A null or empty caller ID is shown as the system default label.
		if(TextUtils.isEmpty(callPhone)){
			callPhone = "系统默认";
		}
		callerIdText.setText(callPhone);
	}
}
