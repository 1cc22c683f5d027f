/*
 * Edits the terminal number. onCreate fills the field from the application's UserInfo and sets a
 * help action on the title. changeTerminal rejects a blank entry, otherwise it posts the value
 * with flag "1" and passes it to ModifyCallNumberCallback. fromDialog records the FROM_DIALOG
 * intent extra, which defaults to false.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyTerminalActivity extends JYActivity {

	@InjectView(id = R.id.edt_terminal)
	private EditText edt_terminal;
	boolean fromDialog = false;

	/**
	 * 修改主叫号码
	 */
	public void changeTerminal(View v) {
		// The value is trimmed, so an entry of only spaces counts as empty and is rejected.
		String terminal = edt_terminal.getText().toString().trim();
		if (TextUtils.isEmpty(terminal)) {
			CommonUtils.showInfoMsg("对不起,接听号码不能为空!");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("flag", "1"));
		params.add(new BasicNameValuePair("terminal", terminal));
		// The trimmed value goes both into the request and into the callback, so the callback has
		// the number that was sent without reading the field again.
		NetUtils.postAsync(ApiConfig.MODIFY_TERMINAL, params, new ModifyCallNumberCallback(this, terminal));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_modify_terminal);

		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFrag.setTitle("设置主叫号码");
		titleFrag.setHelpClickListener(new ModifyTerminalHelpClickListener(this));
		

		String callNumber = getJYApplication().userInfo.getTerminal();
		// A null terminal is turned into an empty string before it fills the field.
		callNumber = callNumber == null ? "" : callNumber;

		edt_terminal.setText(callNumber);
		
		fromDialog = getIntent().getBooleanExtra("FROM_DIALOG", false);
	}
}
