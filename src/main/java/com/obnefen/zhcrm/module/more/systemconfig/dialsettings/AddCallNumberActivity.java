/*
 * Form for registering a new outgoing caller-ID number. getCode checks that a number was entered,
 * then asks the server to send a verification code by voice or SMS, depending on which button was
 * pressed. addCallNumber checks both the number and the code, then posts them, and
 * AddCallNumberCallback receives the reply. callNumber400 opens the call choice dialog.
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
import com.obnefen.zhcrm.utils.dialog.CallChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCallNumberActivity extends JYActivity {

	@InjectView(id=R.id.edt_callNumber)
	private EditText edt_callNumber;
	@InjectView(id=R.id.edt_code)
	private EditText edt_code;
	
	public void addCallNumber(View v) {
		// Both inputs are trimmed first, so entries made only of whitespace count as empty and are
		// rejected below.
		String callNumber = edt_callNumber.getText().toString().trim();
		String code = edt_code.getText().toString().trim();
		
		if (TextUtils.isEmpty(callNumber)) {
			CommonUtils.showInfoMsg("对不起,请先填写去电号码!");
			return;
		}
		
		if (TextUtils.isEmpty(code)) {
			CommonUtils.showInfoMsg("对不起,请先填写验证码!");
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", callNumber));
		params.add(new BasicNameValuePair("checkCode", code));
		
		// The post is asynchronous: this method returns at once, and the server's reply reaches
		// AddCallNumberCallback.
		NetUtils.postAsync(ApiConfig.ADD_CALL_NUMBER, params, new AddCallNumberCallback(this));
	}

	/**
	 * 400电话
	 */
	public void callNumber400(View v) {
		CallChoiceDialog callChoiceDialog = new CallChoiceDialog(this, R.style.choice_dialog);
		
		callChoiceDialog.show();
	}
	
	public void getCode(View v) {
		
		String callNumber = edt_callNumber.getText().toString().trim();
		
		if (TextUtils.isEmpty(callNumber)) {
			CommonUtils.showInfoMsg("对不起,请先填写去电号码!");
			return;
		}
		
		// Voice ("2") is the default, so any view other than btn_voice or btn_sms still asks for a
		// voice code. btn_sms switches the type to "1".
		String codeType = "2";
		
		switch (v.getId()) {
		case R.id.btn_voice:
			codeType = "2";
			break;
			
		case R.id.btn_sms:
			codeType = "1";
			break;

		default:
			break;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", callNumber));
		params.add(new BasicNameValuePair("type", codeType));
		
		// The result of the code request goes to SendCodeCallback. The code entered later is sent
		// by addCallNumber as checkCode.
		NetUtils.postAsync(ApiConfig.SEND_CHECK_CODE, params, new SendCodeCallback(this));

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_modify_callnumber);
		
		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		
		titleFrag.setTitle("新增去电显号");
	}
}
