/*
 * Shows the session's stored call-answering number in an editable field and sends an edited number
 * to the server. onCreate fills the field, and changeTerminal, bound as a click handler, checks
 * the input and posts it with a TerminalSaveCallback that is given the new number.
 */
package com.garsalia.ytx.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置来电接听号码
 *
 */
public class ModifyTerminalActivity extends JYActivity {
	
	@InjectView(id = R.id.edt_terminal)
	private EditText edt_terminal;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_modify_terminal);
		TitleFragment_Login titleLogin = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleLogin.setTitle("设置来电接听号码");
		titleLogin.setOnTitleClickListener(new TitleClickListener(this));
		// A missing session value becomes an empty string, so the field is cleared instead of
		// being passed null.
		String terminal = getJYApplication().session.getTerminal();
		if(terminal == null){
			terminal = "";
		}
		edt_terminal.setText(terminal);
	}
	
	//修改本机终端号码
	public void changeTerminal(View v){
		// Surrounding whitespace is trimmed first, so a field holding only spaces counts as empty
		// and gets the dialog instead of a request.
		final String terminal = edt_terminal.getText().toString().trim();
		if(TextUtils.isEmpty(terminal)){
			DialogBuilder.show("对不起,接听号码不能为空!");
			return;
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The form always sends flag "1" alongside the trimmed number.
			params.add(new BasicNameValuePair("flag", "1"));
			params.add(new BasicNameValuePair("terminal", terminal));
			HttpRequester.post(ApiUrls.MODIFY_TERMINAL_URL, params, new TerminalSaveCallback(this, terminal));
		}
	}

}
