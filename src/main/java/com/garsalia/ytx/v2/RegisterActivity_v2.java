/*
 * Registers a new account in two variants, personal and enterprise, chosen by the enterpriseMode
 * flag. getCode checks the phone field, starts the on-screen countdown and asks the server for an
 * SMS code. regPwd validates the form field by field and posts it to the personal or enterprise
 * URL. onCreate must run first, because it creates the countdownTimer that getCode and
 * stopCountdown use and it attaches the login link and user-id focus listeners. Server replies go
 * to SmsCodeCallback and RegisterCallback, which receive this activity.
 */
package com.garsalia.ytx.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequest;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetworkUtils;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.obnefen.zhcrm.R;

public class RegisterActivity_v2 extends JYActivity {
	
	/**
	 * Both annotations list the same eight ids and field names with index 1, so the eight named
	 * EditText fields are declared across this line and the next declaration.
	 */
	@InjectMultiViews(ids={R.id.edt_userId,R.id.edt_phone,R.id.edt_code,R.id.edt_pwd,R.id.edt_eprName,
			R.id.edt_userName, R.id.edt_userNumber,R.id.edt_inviteCode},
			fields={"edt_userId","edt_phone","edt_code","edt_pwd","edt_eprName",
			"edt_userName", "edt_userNumber","edt_inviteCode"}, index=1)
	EditText edt_userId,edt_phone,edt_userNumber,edt_inviteCode;
	@InjectMultiViews(ids={R.id.edt_userId,R.id.edt_phone,R.id.edt_code,R.id.edt_pwd,R.id.edt_eprName,
			R.id.edt_userName, R.id.edt_userNumber,R.id.edt_inviteCode},
			fields={"edt_userId","edt_phone","edt_code","edt_pwd","edt_eprName",
			"edt_userName", "edt_userNumber","edt_inviteCode"}, index=1)
	private EditText edt_code,edt_pwd,edt_eprName,edt_userName;
	@InjectMultiViews(ids={R.id.layout_page_one,R.id.layout_page_two},
			fields={"layout_page_one","layout_page_two"}, index=2)
	LinearLayout layout_page_one,layout_page_two;
	@InjectView(id = R.id.btn_getCode, click="getCode")
	Button btn_getCode;
	@InjectView(id = R.id.btn_reg)
	Button btn_reg;
	@InjectView(id = R.id.tv_login)
	private TextView tv_login;

	/**
	 * Created in onCreate; getCode calls start() on it without a null check, so it relies on
	 * onCreate having run.
	 */
	CountdownTimer countdownTimer;
	/**
	 * False by default and only set true by switchToEnterpriseMode. It decides which URL regPwd
	 * posts to, whether company and contact names are required, and whether the three enterprise
	 * parameters are sent.
	 */
	boolean enterpriseMode;

	void switchToEnterpriseMode() {
		enterpriseMode = true;
	}

	// 停止验证码倒计时并恢复按钮状态
	void stopCountdown() {
		// The null check covers calls made before onCreate has created the timer. onFinish is
		// called by hand after cancel so the end-of-countdown handling still runs when the
		// countdown is cut short.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.onFinish();
		}
	}

	public void getCode(View v){
		// With no network the method returns silently, without starting the countdown or showing a
		// field error.
		if(!NetworkUtils.isNetworkAvailable(this))return;
		final String mobile = edt_phone.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			edt_phone.requestFocus();
			edt_phone.setError("请填写绑定手机号");
			return;
		}
		if (!DateUtils.isMobile(mobile)) {
			edt_phone.requestFocus();
			edt_phone.setError("请填写正确的手机号");
			return;
		}
		// The countdown starts before the request is sent and does not wait for the server's
		// reply.
		countdownTimer.start();

		HttpRequest request = new HttpRequest(ApiUrls.GET_CODE_URL, "POST");
		request.showDialog = false;
		request.needLogin = false;
		request.params.add("mobile", mobile);
		// The same phone number is sent both as "mobile" and as "userCode".
		request.params.add("userCode", mobile);
		request.params.add("type", "1");
		request.params.add("flag", "1");
		request.callback = new SmsCodeCallback(this);
		HttpRequester.send(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_reg);

		DialogBuilder.setupInput(this, edt_userId);
		DialogBuilder.setupInput(this, edt_phone);
		DialogBuilder.setupInput(this, edt_pwd);
		TitleFragment_Login titleLogin = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleLogin.setTitle("注册");


		countdownTimer = new CountdownTimer(this);
		tv_login.setOnClickListener(new LoginClickListener(this));
		// If the session already holds a user id, both the user-id and phone fields are prefilled
		// from it.
		if (!TextUtils.isEmpty(UserSession.getUserId())) {
			edt_userId.setText(UserSession.getUserId());
			edt_phone.setText(UserSession.getMobile());
		}
		edt_userId.setOnFocusChangeListener(new UserIdFocusListener(this));
	}

	public void regPwd(View v) {
		// The checks below run in form order. The first failing field gets focus and an error
		// message and the method returns, so at most one error shows at a time.
		final String userId = edt_userId.getText().toString();
		if (TextUtils.isEmpty(userId)) {
			edt_userId.requestFocus();
			edt_userId.setError("请填写用户名");
			return;
		} else if (!DateUtils.isMobile(userId) && !DateUtils.isEmail(userId)) {
			edt_userId.requestFocus();
			edt_userId.setError("用户名格式不正确(邮箱/手机号)");
			return;
		}

		final String mobile = edt_phone.getText().toString();
		// Here the phone is only checked for being non-empty, unlike getCode, which also checks
		// its format.
		if (TextUtils.isEmpty(mobile)) {
			edt_phone.requestFocus();
			edt_phone.setError("请填写绑定手机号");
			return;
		}

		final String code = edt_code.getText().toString();
		if (TextUtils.isEmpty(code)) {
			edt_code.requestFocus();
			edt_code.setError("请填写验证码");
			return;
		}

		final String pwd = edt_pwd.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			edt_pwd.requestFocus();
			edt_pwd.setError("请填写密码");
			return;
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			edt_pwd.requestFocus();
			edt_pwd.setError("密码为6-16位字符(字母、数字、符号)");
			return;
		}
		if(enterpriseMode){
			// Company and contact names are trimmed before the check, so whitespace-only input is
			// rejected.
			if(TextUtils.isEmpty(edt_eprName.getText().toString().trim())){
				edt_eprName.requestFocus();
				edt_eprName.setError("请填写公司名称");
				return;
			}
			if(TextUtils.isEmpty(edt_userName.getText().toString().trim())){
				edt_userName.requestFocus();
				edt_userName.setError("请填写联系人名称");
				return;
			}
		}
		
		//首次注册
		String registerUrl = enterpriseMode?ApiUrls.REGISTER_ENTERPRISE_URL:ApiUrls.REGISTER_URL;
		
		HttpRequest request = new HttpRequest(registerUrl, "POST");
		request.showDialog = false;
		request.needLogin = false;
		
		request.params.add("userCode", userId);
		request.params.add("mobile", mobile);
		request.params.add("loginPwd", pwd);
		// The key "mobliCode" is sent exactly as spelled here.
		request.params.add("mobliCode", code);
		// The invite code is only sent when the field is non-empty, and it is sent untrimmed.
		if(!TextUtils.isEmpty(edt_inviteCode.getText().toString())){
			request.params.add("recommendedCode", edt_inviteCode.getText().toString());
		}
		request.params.add("from", "1");
		
		if(enterpriseMode){
			request.params.add("contact", edt_userName.getText().toString().trim());
			// The contact phone is sent without any check, so it may be empty.
			request.params.add("contactMobile", edt_userNumber.getText().toString().trim());
			request.params.add("company", edt_eprName.getText().toString().trim()); 
		}
		
		// The callback receives the phone number and password as well as this activity.
		request.callback = new RegisterCallback(this,mobile,pwd);
		HttpRequester.send(request);
	}
	
}
