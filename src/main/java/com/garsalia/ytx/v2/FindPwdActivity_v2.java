/*
 * Runs the screen that resets a forgotten password, or changes it when the "isChange" intent extra
 * is true. onCreate fills in the phone number, sets the title and builds the countdown timer that
 * getCode starts. getCode then asks the server for a verification code. regPwd checks the phone,
 * code and password, in that order, before posting the reset request. Both requests store the
 * typed phone through UserSession.setUserCode, and their results are handled by the callback
 * objects they attach.
 */
package com.garsalia.ytx.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequest;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetworkUtils;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.session.UserSession;
import com.obnefen.zhcrm.R;

/**
 * 找回密码的Activity
 */
public class FindPwdActivity_v2 extends JYActivity{
	@InjectMultiViews(fields = { "edt_phone", "edt_code", "edt_pwd" }, ids = { R.id.edt_phone, R.id.edt_code,
		R.id.edt_pwd }, index = 1)
	private EditText edt_phone, edt_pwd;
	@InjectMultiViews(fields = { "edt_phone", "edt_code", "edt_pwd" }, ids = { R.id.edt_phone, R.id.edt_code,
		R.id.edt_pwd }, index = 1)
	private EditText edt_code;
	@InjectView(id = R.id.tv_login)
	private TextView tv_login;
	@InjectView(id = R.id.btn_getCode, click = "getCode")
	Button btn_getCode;
	CodeCountdownTimer countdownTimer;//计时器
	boolean isChange ;//是否是修改密码功能

	/**
	 * 停止验证码倒计时
	 */
	static void stopCountdown(FindPwdActivity_v2 activity) {
		// A null check guards callers that run before onCreate has built the timer.
		if (activity.countdownTimer != null) {
			activity.countdownTimer.cancel();
			// Calling onFinish by hand after cancel runs the timer's finish handling at once, so
			// the countdown ends as if it had run out.
			activity.countdownTimer.onFinish();
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_findpwd);		
		//对输入框添加选中功能
		DialogBuilder.enableSelectAll(this, edt_phone);
		DialogBuilder.enableSelectAll(this, edt_pwd);
		// Defaults to false, which gives the find-password mode when the extra is absent.
		isChange = getIntent().getBooleanExtra("isChange", false);
		String userCode = UserSession.getUserCode();
		// The session user code is prefilled unless the login type is 1.
		if (!TextUtils.isEmpty(userCode) && UserSession.getLoginType() != 1) {
			edt_phone.setText(userCode);
		}
		// Runs after the session prefill, so a non-empty phoneNumber extra overrides it.
		String phone = getIntent().getStringExtra("phoneNumber");
		if(!TextUtils.isEmpty(phone))
			edt_phone.setText(phone);
		//根据功能设置标题栏文字
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		if (isChange) {
			titleFragment.setTitle("修改密码");
			// In change mode the login link is hidden; its listener is still attached below.
			hideView(tv_login);
		} else {			
			titleFragment.setTitle("找回密码");
		}
		// Built here because getCode calls start on it without a null check.
		countdownTimer = new CodeCountdownTimer(this);
		tv_login.setOnClickListener(new LoginClickListener2(this));
	}
    
     /**
      * 提交新密码
      */
	public void regPwd(View v) {
		// 获取手机号
		String phone = edt_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			edt_phone.requestFocus();
			edt_phone.setError("请填写手机号");
			return;
		} else {
			// The phone is saved to the session before the code and password are checked, so it is
			// kept even if a later check fails.
			UserSession.setUserCode(phone);
		}

		String code = edt_code.getText().toString();
		
		if (TextUtils.isEmpty(code)) {
			edt_code.requestFocus();
			edt_code.setError("请填写验证码");
			return;
		}
		
		String pwd = edt_pwd.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			edt_pwd.requestFocus();
			edt_pwd.setError("请填写新密码");
			return;
		}else if (pwd.length() < 6 || pwd.length() > 16) {
			edt_pwd.requestFocus();
			edt_pwd.setError("密码为6-16位字符(字母、数字、符号)");
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.RESET_PWD_URL, "POST");
		request.showProgress = false;
		request.params.put("userCode",phone);
		request.params.put("newPwd",pwd);
		request.params.put("code",code);
		request.params.put("type","1");
		request.callback = new RegPwdCallback(this, phone);
		HttpRequester.execute(request);
	}
	 
	 /**
	  * 获取验证码的方法
	  */
	 public void getCode(View v){
			
			// When offline the method returns without any message.
			if(NetworkUtils.isConnected(this)) {
				
				// 获取手机号
				String phone = edt_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					edt_phone.setError("请填写手机号");
					return;
				}else{
									
				//下面是获取验证码，并启动验证倒计时
				countdownTimer.start();
				HttpRequest request = new HttpRequest(ApiUrls.CHECK_CODE_URL, "POST");
					request.showProgress = false;
					// Server errors for this request are not shown by the request itself.
					request.showError = false;
					request.params.put("userCode",phone);
					request.params.put("cmd","checkCode");
					request.params.put("type","1");
					request.params.put("flag","2");
					UserSession.setUserCode(phone);
					
					request.callback = new GetCodeCallback(this);
					HttpRequester.execute(request);
					
				}
						
			}
		}
	 
}
