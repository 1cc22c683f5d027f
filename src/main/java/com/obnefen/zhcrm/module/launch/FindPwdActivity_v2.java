/*
 * Handles password recovery, and also password change when the "isChange" extra is true, in which
 * case the login link is hidden. onCreate pre-fills the phone from the stored user id or the
 * "phoneNumber" extra and builds the 60-second resend timer. getCode starts that timer and posts a
 * code request. regPwd validates phone, code and new password before posting the reset. Results go
 * to FindPwdCodeCallback and ResetPwdSuccessCallback, while cancelCountdown stops the timer early
 * and restores the button.
 */
package com.obnefen.zhcrm.module.launch;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 找回密码和修改密码 isChange 为true，隐藏登录按钮
 */
public class FindPwdActivity_v2 extends JYActivity{
	@InjectMultiViews(ids={R.id.edt_phone, R.id.edt_code, R.id.edt_pwd}, 
			fields={"edt_phone", "edt_code", "edt_pwd"}, index=1)
	private EditText edt_phone, edt_code, edt_pwd;
	
	@InjectView(id=R.id.tv_login)
	private TextView tv_login;
	
	@InjectView(id=R.id.btn_getCode, click="getCode")
	private Button btn_getCode;
	/**
	 * Built in onCreate, so getCode depends on onCreate having run; each start restarts the full
	 * 60 seconds.
	 */
	private ResendCodeTimer resendTimer;
	
	boolean changingPassword;
	
	final void cancelCountdown() {
		if(resendTimer != null){
			resendTimer.cancel();
			// cancel does not invoke onFinish, so it is called directly to re-enable the button
			// and reset its text.
			resendTimer.onFinish();
		}
	}
	public void getCode(View view){
		// Without a network the method returns before touching the timer or the field.
		if(!NetworkChecker.isNetworkAvailable(this)){
			return;
		}
		String phone = edt_phone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			edt_phone.setError("请填写手机号");
		}else{
			// The timer starts before the request is sent, so the button is disabled for 60
			// seconds even if the request fails.
			resendTimer.start();//开始倒计时
			//发送验证码
			NetRequest req = new NetRequest(ApiConfig.checkCodeUrl, "POST");
			req.useDefaultHeaders = false;
			req.parseJson = false;
			req.params.put("userCode", phone);
			req.params.put("cmd", "checkCode");
			req.params.put("type", "1");
			req.params.put("flag", "2");
			// Saving the phone as user id here lets the next visit to this or the login screen
			// pre-fill it.
			UserPreferences.setUserId(phone);
            req.listener = new FindPwdCodeCallback(this);
            NetUtils.execute(req);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_findpwd);
		CommonUtils.bindClearButton(this, edt_phone);
		CommonUtils.bindClearButton(this, edt_pwd);
		
		changingPassword = getIntent().getBooleanExtra("isChange", false);
		
		String cachePhone = UserPreferences.getUserId(); 
		// The stored id is skipped when FeEprId is 1, the same check LoginActivity_v2 and
		// GuideActivity_v5 use to tell the quick-trial login apart.
		if(!TextUtils.isEmpty(cachePhone)&&UserPreferences.getFeEprId()!=1){
			edt_phone.setText(cachePhone);
		}
		// Applied after the stored id, so a passed phone number overrides it.
		String phone = getIntent().getStringExtra("phoneNumber");
		if (!TextUtils.isEmpty(phone)) {
			edt_phone.setText(phone);
		}
		
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		if (changingPassword) {
			titleFragment.setTitle("修改密码");
			hideView(tv_login);
		} else {
			titleFragment.setTitle("找回密码");
		}
	
		resendTimer = new ResendCodeTimer(60000,1000);
		tv_login.setOnClickListener(new FindPwdCloseListener(this));
	}
	
	/**
	 * Checks phone, code and password in that order, focusing the first empty or invalid field and
	 * stopping there. The phone is stored as user id even if a later check fails.
	 */
	public void regPwd(View view) {
		// 修改密码
		String phone = edt_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			edt_phone.requestFocus();
			edt_phone.setError("请填写手机号");
			return;
		}
		UserPreferences.setUserId(phone);
		String code = edt_code.getText().toString();
		if(TextUtils.isEmpty(code)){
			edt_code.requestFocus();
			edt_code.setError("请填写验证码");
			return;
		}
		String newPwd = edt_pwd.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			edt_pwd.requestFocus();
			edt_pwd.setError("请填写新密码");
			return;
		}
		// Accepts 6 to 16 characters inclusive; for example, 5 or 17 characters are rejected.
		if(newPwd.length()<6 || newPwd.length()>16){
			edt_pwd.requestFocus();
			edt_pwd.setError("密码为6-16位字符(字母、数字、符号)");
			return;
		}
		//请求接口
		NetRequest req = new NetRequest(ApiConfig.resetPwdUrl, "POST");
		req.useDefaultHeaders = false;
		req.params.put("userCode", phone);
		req.params.put("newPwd", newPwd);
		req.params.put("code", code);
		req.params.put("type", "1");

		req.listener = new ResetPwdSuccessCallback(this, phone);
		NetUtils.execute(req);
	}
	
	//倒计时类
	class ResendCodeTimer extends CountDownTimer {
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_getCode.setText("获取验证码");
			btn_getCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getCode.setEnabled(false);
			btn_getCode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
		}

	}
	
}
