/*
 * Registration screen. onCreate fills the account and phone from UserPreferences when a register
 * id is saved and prepares the code-button countdown. getCode checks the phone, starts the
 * countdown and posts a code request, and SmsCodeResponseCallback handles the reply. regPwd checks
 * every field in order and posts to the personal or enterprise register URL, and
 * LoginResponseCallback handles the reply. onCodeRequestFailed lets package classes stop the
 * countdown and re-enable the button.
 */
package com.obnefen.zhcrm.module.launch;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

public class RegisterActivity_v2 extends JYActivity {

    @InjectView(id = R.id.btn_reg)
    Button btn_reg;

    @InjectMultiViews(fields = {"edt_userId", "edt_phone", "edt_code", "edt_pwd", "edt_eprName", "edt_userName",
            "edt_userNumber", "edt_inviteCode"}, ids = {R.id.edt_userId, R.id.edt_phone, R.id.edt_code, R.id.edt_pwd,
            R.id.edt_eprName, R.id.edt_userName, R.id.edt_userNumber, R.id.edt_inviteCode}, index = 1)
    EditText edt_userId, edt_phone, edt_inviteCode, edt_userNumber;

    @InjectMultiViews(fields = {"edt_userId", "edt_phone", "edt_code", "edt_pwd", "edt_eprName", "edt_userName",
            "edt_userNumber", "edt_inviteCode"}, ids = {R.id.edt_userId, R.id.edt_phone, R.id.edt_code, R.id.edt_pwd,
            R.id.edt_eprName, R.id.edt_userName, R.id.edt_userNumber, R.id.edt_inviteCode}, index = 1)
    private EditText edt_eprName, edt_userName, edt_pwd, edt_code;

    @InjectView(id = R.id.tv_login)
    private TextView tv_login;

    @InjectMultiViews(fields = {"layout_page_one", "layout_page_two"}, ids = {R.id.layout_page_one,
            R.id.layout_page_two}, index = 2)
    LinearLayout layout_page_one, layout_page_two;

    @InjectView(click = "getCode", id = R.id.btn_getCode)
    private Button btn_getCode;

    private CodeCountDownTimer countDownTimer;
    /**
     * When true, regPwd also requires company and contact names, sends the contact and company
     * fields, and posts to the enterprise URL; otherwise it uses the personal URL.
     */
    boolean enterpriseMode;// 企业还是个人注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_reg);

        CommonUtils.bindClearButton(this, edt_userId);
        CommonUtils.bindClearButton(this, edt_phone);
        CommonUtils.bindClearButton(this, edt_pwd);
        // init title
        TitleFragment_Login titleBar = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        titleBar.setTitle("注册");

        // init state
        countDownTimer = new CodeCountDownTimer(60000, 1000);

        // set event handler
        tv_login.setOnClickListener(new RegisterCloseListener(this));

        // Both fields are filled only when a register id exists, and the phone is set from the
        // saved mobile even if that value is empty.
        if (!TextUtils.isEmpty(UserPreferences.getRegisterId())) {
            edt_userId.setText(UserPreferences.getRegisterId());
            edt_phone.setText(UserPreferences.getMobile());
        }
        edt_userId.setOnFocusChangeListener(new ClearIconFocusListener(this));
    }

    public void getCode(View view) {
        // Without a network the method returns before any check, and the countdown does not start.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            return;
        }
        // 判断合法性
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            edt_phone.requestFocus();
            edt_phone.setError("请填写绑定手机号");
            return;
        }

        // An empty number is rejected first, then the format is checked with DateUtils.isMobile;
        // each failure focuses the field and shows an inline error.
        if (!DateUtils.isMobile(phone)) {
            edt_phone.requestFocus();
            edt_phone.setError("请填写正确的手机号");
            return;
        }

        // The timer starts before the request is sent, so the button is disabled from the first
        // tick while the request is still in flight.
        countDownTimer.start();

        // 获取数据
        NetRequest request = new NetRequest(ApiConfig.getCodeUrl, "POST");
        // As in regPwd, the request skips the default headers and asks for the raw body instead of
        // parsed JSON; the phone is sent both as mobile and as userCode.
        request.useDefaultHeaders = false;
        request.parseJson = false;
        request.params.put("mobile", phone);
        request.params.put("userCode", phone);
        request.params.put("type", "1");
        request.params.put("flag", "1");
        request.listener = new SmsCodeResponseCallback(this);// 完成数据处理
        NetUtils.execute(request);
    }

    /**
     * Drives the code button: each tick disables it and shows the whole seconds left, and onFinish
     * restores the label and enables it again.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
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
            // Integer division drops the fraction, so 45500 ms left shows as 45.
            btn_getCode.setText((millisUntilFinished / 1000) + "秒后可重新获取");
        }

    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called here directly to restore the
     * button; the null check covers calls made before onCreate has created the timer.
     */
    final void onCodeRequestFailed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * Fields are checked in screen order; the first failure focuses that field, sets its error and
     * returns without sending anything.
     */
    public void regPwd(View view) {
        String user_ID = edt_userId.getText().toString();// 用户书写的账号
        if (TextUtils.isEmpty(user_ID)) {
            edt_userId.requestFocus();
            edt_userId.setError("请填写用户名");
            return;
        }

        // The account must be either a mobile number or an email address, as judged by DateUtils.
        if (!(DateUtils.isMobile(user_ID) || DateUtils.isEmail(user_ID))) {
            edt_userId.requestFocus();
            edt_userId.setError("用户名格式不正确(邮箱/手机号)");
            return;
        }

        // check phone
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            edt_phone.requestFocus();
            edt_phone.setError("请填写绑定手机号");
            return;
        }

        // check code
        String smsCode = edt_code.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            edt_code.requestFocus();
            edt_code.setError("请填写验证码");
            return;
        }

        // check password
        String pwd = edt_pwd.getText().toString();// 密码
        if (TextUtils.isEmpty(pwd)) {
            edt_pwd.requestFocus();
            edt_pwd.setError("请填写密码");
            return;
        }

        // Lengths 6 to 16 inclusive pass: a 5-character password is rejected and a 16-character
        // one is accepted.
        if (pwd.length() < 6 || pwd.length() > 16) {
            edt_pwd.requestFocus();
            edt_pwd.setError("密码为6-16位字符(字母、数字、符号)");
            return;
        }

        if (enterpriseMode) {
            // check eprName
            if (TextUtils.isEmpty(edt_eprName.getText().toString().trim())) {
                edt_eprName.requestFocus();
                edt_eprName.setError("请填写公司名称");
                return;
            }

            // check userName
            if (TextUtils.isEmpty(edt_userName.getText().toString().trim())) {
                edt_userName.requestFocus();
                edt_userName.setError("请填写联系人名称");
                return;
            }
        }

        // 开始注册
        String requestURL;
        if (enterpriseMode) {
            requestURL = ApiConfig.enterpriseRegisterUrl;
        } else {
            requestURL = ApiConfig.personalRegisterUrl;
        }
        NetRequest request = new NetRequest(requestURL, "POST");
        request.useDefaultHeaders = false;
        request.parseJson = false;
        request.params.put("userCode", user_ID);
        request.params.put("mobile", phone);
        request.params.put("loginPwd", pwd);
        request.params.put("mobliCode", smsCode);
        // The invite code is sent as recommendedCode only when something was typed, and it is not
        // trimmed.
        if (!TextUtils.isEmpty(edt_inviteCode.getText().toString())) {
            request.params.put("recommendedCode", edt_inviteCode.getText().toString());
        }
        request.params.put("from", "1");
        if (enterpriseMode) {
            request.params.put("contact", edt_userName.getText().toString().trim());
            // edt_userNumber is sent as contactMobile without any check, so it may be empty.
            request.params.put("contactMobile", edt_userNumber.getText().toString().trim());
            request.params.put("company", edt_eprName.getText().toString().trim());
        }
        request.listener = new LoginResponseCallback(this, phone, pwd);// 完成数据处理
        NetUtils.execute(request);
    }

}
