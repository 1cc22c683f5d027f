/*
 * Logs a user in with phone and password. onCreate closes the shared database and pre-fills the
 * phone from the stored user id unless FeEprId is 1, the quick-trial flag. It also wires the
 * register link and shows any "hintContent" passed in, with vibration and a dialog. login
 * validates the fields, stores the phone as user id, and posts an MD5 hash of the password;
 * LoginSuccessCallback receives the result along with the typed password. findPwd opens
 * FindPwdActivity_v2.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 版本2的登录
 */
public class LoginActivity_v2 extends JYActivity {
	@InjectMultiViews(ids = { R.id.edt_phone, R.id.edt_pwd }, 
			fields = { "edt_phone", "edt_pwd" }, index = 1)
	private EditText edt_phone, edt_pwd;;
	
	@InjectView(id = R.id.tv_register)
	private TextView tv_register;
	
	@InjectView(click = "findPwd", id = R.id.tv_forgetPwd)
	private TextView tv_forgetPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_login);
		CommonUtils.bindClearButton(this, edt_phone);
		CommonUtils.bindClearButton(this, edt_pwd);
		
		DBManager.getInstance().close();
		
		String userId = UserPreferences.getUserId();
		if (!TextUtils.isEmpty(userId)&&UserPreferences.getFeEprId()!=1) {
			edt_phone.setText(userId);
		}
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("登录");
		
		// LoginToRegisterListener is bound in code here, while the forgot-password link gets its
		// click handler through the InjectView annotation.
		tv_register.setOnClickListener(new LoginToRegisterListener(this));
		//处理激活失败和从后台进入时的提示框
		showHintFromIntent(getIntent());
		
	}

	/**
	 * 处理激活失败和从后台进入时的提示框
	 * @param intent
	 */
	private void showHintFromIntent(Intent intent) {
		String hintContet = intent.getStringExtra("hintContent");
		// Does nothing unless a non-empty hint was passed, so a normal launch shows no dialog or
		// vibration.
		if (!TextUtils.isEmpty(hintContet)) {
			//振动
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			long[] pattern = { 0, 100, 300, 100 };// OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, -1);
			CommonUtils.showTipDialog(this, hintContet);
		}
	}
	
	public void findPwd(View view){
		Intent intent = new Intent(this, FindPwdActivity_v2.class);
		startActivity(intent);
	}
	
	public void login(View view) {
		// 检查是否有可用的网络
		if(!NetworkChecker.isNetworkAvailable(this)) {
			return;
		}
		// Only the phone is trimmed; the password is hashed exactly as typed, spaces included.
		String username = edt_phone.getText().toString().trim();
		String pwd = edt_pwd.getText().toString();

		// Phone is checked before password, so only the first empty field gets focus and an error.
		if(TextUtils.isEmpty(username)){
			edt_phone.requestFocus();
			edt_phone.setError("请填写手机号");
			return;
		}else if(TextUtils.isEmpty(pwd)){
			edt_pwd.requestFocus();
			edt_pwd.setError("请填写密码");
			return;
		}else{
			// The phone is saved before the request, so it is pre-filled on the next visit even if
			// login fails.
			UserPreferences.setUserId(username);
			
			// Only the MD5 hash goes into the request parameters.
			String encodePwd = Md5Util.md5(pwd);
			// 提交数据
			NetRequest req = new NetRequest(ApiConfig.loginUrl, "POST");
			req.parseJson = false;
			req.useDefaultHeaders = false;
			// A null title with a message means the progress indicator shows just "登录中....".
			req.progressTitle = null;
			req.progressMessage = "登录中....";
			
			req.params.put("userCode", username);
			req.params.put("password", encodePwd);
			req.params.put("device", "sdk");

			req.listener = new LoginSuccessCallback(this, pwd);

			NetUtils.execute(req);
		}
	}

}
