/*
 * Drives the quick-trial screen in two modes picked by the "type" extra. With the default 10, the
 * single field takes a phone number and submit requests a code. With any other type (11 when this
 * screen relaunches itself), the field takes the code for the passed mobile, and the resend button
 * shows with a countdown. The countdown resumes from the stored captcha success time, so the
 * 60-second resend window carries over between launches. submitClick sends each button to
 * requestCode, to a self-relaunch in code mode, or to logoutAndGoToGuide, which posts the mobile
 * and code for verification.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 快速体验的激活界面
 */
public class FastExperienceActivity extends JYActivity {
	@InjectView(id = R.id.btn_getCode)
	private Button btn_getCode;
	@InjectView(id = R.id.submit)
	private Button submit;
	@InjectView(id = R.id.tv_content)
	private TextView tv_content;
	@InjectView(id = R.id.ed_mobileOrCode)
	EditText ed_mobileOrCode;
	private ResendCodeTimer countdownTimer;
	String mobile;
	/**
	 * Sets the countdown length from the time since the last stored captcha success. For example,
	 * 20000 ms elapsed gives a 40000 ms timer, while a beginTime of 0 or more than 60000 ms
	 * elapsed gives the full 60000 ms. Math.abs keeps the gap non-negative if the stored time is
	 * later than now.
	 */
	public void injectAnnotations() {
		long beginTime = UserPreferences.getCaptchaSuccessTime();
		long currentTime = System.currentTimeMillis();
		long time = Math.abs(currentTime - beginTime);
		if (time <= 60000 && beginTime != 0) {
			countdownTimer = new ResendCodeTimer(60000 - time, 1000);
		} else {
			countdownTimer = new ResendCodeTimer(60000, 1000);
		}
		countdownTimer.start();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_fastexperience);
		
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("快速体验");
		
		DBManager.getInstance().close();
				
		//获取验证码
		if(getIntent().getIntExtra("type", 10) == 10){
			tv_content.setText("输入手机号获取验证码，即可进入全真的演示系统中体验各种功能");
			submit.setText("获取验证码");
		}else{
			// In code mode the mobile comes from the launching intent; requestCode and
			// logoutAndGoToGuide both send this value rather than the field text.
			mobile = getIntent().getStringExtra("mobile");
			ed_mobileOrCode.setHint("请输入验证码");
			tv_content.setText("验证码已经发送到" + mobile +",请查收");
			btn_getCode.setVisibility(View.VISIBLE);
			injectAnnotations();
			submit.setText("提交");
		}
		
	}
	/**
	 * 取消倒计时
	 */
	final void cancelCountdown() {
		// onFinish is called by hand because CountDownTimer.cancel does not fire it, and without
		// it the button would stay disabled. Clearing the stored time to 0 makes the next
		// injectAnnotations start a full 60-second timer.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.onFinish();
		}
		UserPreferences.setCaptchaSuccessTime(0L);
	}
	// 倒计时事件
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
			// Integer division floors the seconds, e.g. 59600 ms left shows 59.
			btn_getCode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
		}

	}
	/**
	 * The flag only changes how FastExperienceCallback is built: true from the phone-entry submit,
	 * false from the resend button. The stored mobile wins over the field text whenever it is set.
	 */
	public void requestCode(boolean flag){
		NetRequest req = new NetRequest(ApiConfig.sendCodeUrl, "POST");
		req.parseJson = false;
		req.params.put("mobile", TextUtils.isEmpty(mobile)?ed_mobileOrCode.getText().toString():mobile);
		if(flag){
			req.listener = new FastExperienceCallback(this, true);
		}else{
			req.listener = new FastExperienceCallback(this, false);
		}
		NetUtils.execute(req);
	}
	/**
	 * Dispatches by view: the resend button first, then a submit labelled "提交" (the code-mode
	 * label set in onCreate), and otherwise the phone-entry submit. Because of this, changing the
	 * label texts in onCreate changes the routing.
	 */
	public void submitClick(View view){
		if(view.getId() == R.id.btn_getCode){
			requestCode(false);
		}else if("提交".equals(((Button)view).getText().toString())){
			if(TextUtils.isEmpty(ed_mobileOrCode.getText().toString())){
				CommonUtils.showToast(this, "请输入验证码");
			}else{
				logoutAndGoToGuide();
			}
		}else{
			// Only a minimum of 11 characters is checked; longer input passes.
			if(TextUtils.isEmpty(ed_mobileOrCode.getText().toString()) || ed_mobileOrCode.getText().toString().length() < 11){
				CommonUtils.showToast(this, "请输入正确的手机号");
			}else{
				long beginTime = UserPreferences.getCaptchaSuccessTime();
				long currentTime = System.currentTimeMillis();
				long time = Math.abs(currentTime - beginTime);
				//如果相同手机号，并且在60s内， 跳转到输入验证码页面
				if(UserPreferences.getMobile().equals(ed_mobileOrCode.getText().toString()) && time<=60000 && beginTime != 0){
					Intent intent = new Intent(this, FastExperienceActivity.class);
					intent.putExtra("mobile", TextUtils.isEmpty(mobile)?ed_mobileOrCode.getText().toString():mobile);
					intent.putExtra("type", 11);
					startActivity(intent);
				}else{
					//请求验证码
					requestCode(true);
				}
			}
		}
	}
	/**
	 * Sends mobile, which is only set in code mode, together with the typed code; it is reached
	 * from the "提交" branch.
	 */
	public void logoutAndGoToGuide(){
		NetRequest req = new NetRequest(ApiConfig.verifyCodeUrl, "POST");
		req.parseJson = false;
		req.params.put("mobile", mobile);
		req.params.put("code", ed_mobileOrCode.getText().toString());
		req.params.put("key", "YOUR_API_KEY");
		req.listener = new FastLoginCallback(this);
		NetUtils.execute(req);
	}
}
