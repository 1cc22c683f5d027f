/*
 * Lets the user edit their contact numbers, email, QQ, fax and gender. onCreate wires the title
 * bar's save button and the gender field, then fills the fields from the UserInfo in the
 * "userInfo" intent extra. Saving reads every field back into a new UserInfo and a form post, and
 * hands both to EditUserInfoCallback. Mobile and phone may arrive masked with "****"; editing such
 * a field clears it, and an untouched masked value is sent along with the loaded Md value.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditUserInfoActivity extends JYActivity {
	/**
	 * Saving reads mobileMd and phoneMd from this loaded object. With no extra, both this field
	 * and the gender tag are null, so saving throws.
	 */
	UserInfo userInfo;

	@InjectView(id = R.id.tv_sex)
	TextView tv_sex;

	/**
	 * The annotation pairs the field names with the ids by position, so the two lists must stay in
	 * the same order.
	 */
	@InjectMultiViews(fields = { "tv_mobile1", "tv_phone1", "tv_email", "tv_qq", "tv_mobile2", "tv_phone2", "tv_fax" }, ids = { R.id.tv_mobile1, R.id.tv_phone1, R.id.tv_email, R.id.tv_qq,
			R.id.tv_mobile2, R.id.tv_phone2, R.id.tv_fax }, index = 2)
	private EditText tv_mobile1, tv_phone1, tv_email,tv_qq ,tv_mobile2, tv_phone2, tv_fax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_edituserinfo);
		// The layout must contain a TitleFragment_Login under R.id.title_fragment; it provides the
		// title, the commit text and the save hook.
		TitleFragment_Login fm = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fm.setTitle("编辑个人信息");
		fm.setCommitClickListener(new SaveClickListener());
		fm.setCommitText("保存");
		showUserInfo();
		tv_sex.setOnClickListener(new GenderPickerClickListener());
	}

	private void showUserInfo() {
		// Without the extra this returns early, leaving every field blank and attaching no mask
		// watchers.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		if (null == userInfo) {
			return;
		}
		tv_mobile1.setText(userInfo.getMobile());
		tv_phone1.setText(userInfo.getPhone());
		tv_email.setText(userInfo.getEmail());
		tv_qq.setText(userInfo.getQq());
		// Gender 0 shows "女" and any other value shows "男"; the raw integer goes into the tag,
		// which saving reads back.
		tv_sex.setText(userInfo.getSex() == 0 ? "女" : "男");
		tv_sex.setTag(userInfo.getSex());
		tv_fax.setText(userInfo.getFax());
		tv_mobile2.setText(userInfo.getMobile2());
		tv_phone2.setText(userInfo.getPhone2());

		// Only mobile1 and phone1 get the mask watcher.
		tv_mobile1.addTextChangedListener(new MaskedTextWatcher(tv_mobile1));
		// The watchers are added after the fields are filled, so loading a masked number does not
		// clear it at once.
		tv_phone1.addTextChangedListener(new MaskedTextWatcher(tv_phone1));
	}

	private void saveUserInfo() {
		UserInfo info = new UserInfo();
		info.setSex(1);
		
		String qq = tv_qq.getText().toString(), email = tv_email.getText().toString();
		String phone = tv_phone1.getText().toString(),mobile = tv_mobile1.getText().toString();
		String phone2 = tv_phone2.getText().toString(),mobile2 = tv_mobile2.getText().toString();
		// The gender tag is sent as its decimal string here and cast back to Integer for the bean
		// below.
		String sex = tv_sex.getTag().toString(),  fax = tv_fax.getText().toString();

		// These are read from the loaded userInfo.
		String mobileMd = userInfo.getMobileMd();
		String phoneMd = userInfo.getPhoneMd();
		info.setQq(qq);
		info.setSex((Integer) tv_sex.getTag());
		info.setEmail(email);
		info.setPhone(phone);
		info.setMobile(mobile);
		info.setMobile2(mobile2);
		info.setPhone2(phone2);
		info.setFax(fax);

		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("qq", qq));
		params.add(new BasicNameValuePair("flag", "0"));
		params.add(new BasicNameValuePair("sex", sex + ""));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("mobile2", mobile2));
		params.add(new BasicNameValuePair("phone2", phone2));
		
		params.add(new BasicNameValuePair("fax", fax));
		// Masked numbers are sent with their hash instead
		mobileMd = mobile.contains("****") ? mobileMd : "";
		phoneMd = phone.contains("****") ? phoneMd : "";
		params.add(new BasicNameValuePair("mobileMd", mobileMd));
		params.add(new BasicNameValuePair("phoneMd", phoneMd));

		NetUtils.postAsync(ApiConfig.EDIT_USER_INFO_URL, params, new EditUserInfoCallback(this, info));
	}

	/**
	 * Clears the whole field as soon as its text contains "****", so a masked number can only be
	 * replaced, never partly edited. The setText("") fires this again, but the empty text stops
	 * it.
	 */
	class MaskedTextWatcher implements TextWatcher {
		private EditText editText;

		public MaskedTextWatcher(EditText editText) {
			this.editText = editText;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			String text = editText.getEditableText().toString();
			if (text.contains("****")) {
				editText.setText("");
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}

	/**
	 * Hooked to the title bar's commit button; each tap posts a new save request.
	 */
	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			saveUserInfo();
		}
	}

	/**
	 * Shows a list dialog with "男" first and "女" second; SexDialogListener, built with this
	 * listener, handles the pick. The activity field exposes the outer screen to it.
	 */
	class GenderPickerClickListener implements View.OnClickListener {
		final EditUserInfoActivity activity = EditUserInfoActivity.this;

		@Override
		public void onClick(View v) {
			CommonUtils.buildListDialog(EditUserInfoActivity.this, null, new String[] { "男", "女" }, new SexDialogListener(this)).show();
		}
	}

}
