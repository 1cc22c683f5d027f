/*
 * Shows an edit form for a user's two landline and two mobile numbers, prefilled from a serialized
 * UserInfo passed in the launching intent. When the update button is pressed, all four current
 * field values go to ApiUrls.updateUserInfo as form parameters. The four EditText fields and the
 * button are never assigned in this class, so onCreate relies on them being ready after
 * setContentView. The response is left to EditPhoneCallback.
 */
package com.garsalia.ytx.v4;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.UserInfo;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditPhoneInfoActivity extends JYActivity implements android.view.View.OnClickListener {
	@InjectView(id=R.id.btn_updatephone)
	private Button btn_updatephone;
	@InjectMultiViews(
			fields={"edit_phone1","edit_phone2","edit_mobile1","edit_mobile2"},ids={R.id.edit_phone1,R.id.edit_phone2,R.id.edit_mobile1,R.id.edit_mobile2},index=1)
	private EditText edit_phone1,
					edit_phone2;
	@InjectMultiViews(
			fields={"edit_phone1","edit_phone2","edit_mobile1","edit_mobile2"},ids={R.id.edit_phone1,R.id.edit_phone2,R.id.edit_mobile1,R.id.edit_mobile2},index=1)
	private EditText edit_mobile1;
	@InjectMultiViews(
			fields={"edit_phone1","edit_phone2","edit_mobile1","edit_mobile2"},ids={R.id.edit_phone1,R.id.edit_phone2,R.id.edit_mobile1,R.id.edit_mobile2},index=1)
	private EditText edit_mobile2;
	/**
	 * Set once in onCreate from the "userinfo" extra and only used there to fill the fields.
	 */
	UserInfo userInfo;
	String phone ;//固定电话一
	String phone2Value;//固定电话二
	String mobile;//移动电话一
	String mobile2;//移动电话二

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_updatephone:
			// Values are read at click time, so whatever is in the fields, including empty
			// strings, is sent; nothing is validated before the request.
			phone = edit_phone1.getText().toString();
			phone2Value = edit_phone2.getText().toString();
			mobile = edit_mobile1.getText().toString();
			mobile2 = edit_mobile2.getText().toString();
			List<NameValuePair> parameters=new ArrayList<NameValuePair>();  
            parameters.add(new BasicNameValuePair("flag", "3"));  
            parameters.add(new BasicNameValuePair("phone", phone));  
            parameters.add(new BasicNameValuePair("phone2", phone2Value));  
            parameters.add(new BasicNameValuePair("mobile", mobile));  
            parameters.add(new BasicNameValuePair("mobile2", mobile2));  
			// EditPhoneCallback is handed this activity to deal with the response; nothing in this
			// method waits for or checks the result.
			HttpRequester.request(ApiUrls.updateUserInfo, parameters, new EditPhoneCallback(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.v4_activity_editphone);
		TitleFragment_Login titleFragment=(TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("编辑");
		// Needs both the extras bundle and a "userinfo" entry. If either is missing, a
		// NullPointerException follows here or in the setText calls below.
		userInfo = ((UserInfo)this.getIntent().getExtras().getSerializable("userinfo"));
		//添加赋值
		edit_mobile1.setText(userInfo.getMobile());
		edit_mobile2.setText(userInfo.getMobile2());
		edit_phone1.setText(userInfo.getPhone());//添加固定电话一
		edit_phone2.setText(userInfo.getPhone2());//添加固定电话二
		//添加监听
		btn_updatephone.setOnClickListener(this);
	}

}
