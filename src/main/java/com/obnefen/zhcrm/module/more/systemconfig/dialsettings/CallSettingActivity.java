/*
 * Dial settings screen. It shows the terminal number and an example text, and opens
 * ModifyTerminalActivity when lin_set_main is tapped. onCreate attaches the click listener and
 * starts a sync request that carries the last sync time from UserPreferences, with BalanceCallback
 * handling the reply. onResume reads the terminal again from the application's UserInfo each time
 * the screen comes to the front. The view fields are injected through InjectMultiViews, whose
 * annotations list field names, ids and an index.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CallSettingActivity extends JYActivity implements View.OnClickListener {

	@InjectMultiViews(fields = "lin_set_main", ids = R.id.lin_set_main, index = 2)
	private LinearLayout lin_set_main;

	@InjectMultiViews(fields = { "tv_zjhm_num", "tv_jf_money", "tv_ye_money", "tv_example" }, ids = { R.id.tv_zjhm_num,
			R.id.tv_jf_money, R.id.tv_ye_money, R.id.tv_example }, index = 1)
	private TextView tv_zjhm_num;

	@InjectMultiViews(fields = { "tv_zjhm_num", "tv_jf_money", "tv_ye_money", "tv_example" }, ids = { R.id.tv_zjhm_num,
			R.id.tv_jf_money, R.id.tv_ye_money, R.id.tv_example }, index = 1)
	private TextView tv_jf_money;

	@InjectMultiViews(fields = { "tv_zjhm_num", "tv_jf_money", "tv_ye_money", "tv_example" }, ids = { R.id.tv_zjhm_num,
			R.id.tv_jf_money, R.id.tv_ye_money, R.id.tv_example }, index = 1)
	TextView tv_ye_money;

	@InjectMultiViews(fields = { "tv_zjhm_num", "tv_jf_money", "tv_ye_money", "tv_example" }, ids = { R.id.tv_zjhm_num,
			R.id.tv_jf_money, R.id.tv_ye_money, R.id.tv_example }, index = 1)
	private TextView tv_example;

	public void syncCallSetting() {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("lastSynchDateTime", UserPreferences.getLastSyncTime()));
		NetUtils.postAsync(ApiConfig.SYNC_CALL_SETTING, params1, new BalanceCallback(this));
	}

	@Override
	public void onClick(View v) {
		// Only lin_set_main is registered with this listener, in onCreate; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.lin_set_main:
			startActivity(new Intent(getSelf(), ModifyTerminalActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_num_setting);
		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFrag.setTitle("拨号设置");
		lin_set_main.setOnClickListener(this);
		// The sync starts only once, on creation, not on every resume.
		syncCallSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = getJYApplication().userInfo;

		String terminal = userInfo.getTerminal();
		// A null or empty terminal is shown as a placeholder word instead.
		terminal = TextUtils.isEmpty(terminal) ? "暂无" : terminal;

		tv_zjhm_num.setText(terminal);

		if (TextUtils.isEmpty(userInfo.getCallNumber())) {
		}

		// The example string takes the app name as its format argument.
		tv_example.setText(getString(R.string.call_setting_zj_text_example, getResources().getString(R.string.app_name)));
	}
}
