/*
 * Screen for recommending the app. It sets the title, fills two labels from config, and puts a
 * configured image below the picture label. It offers SMS sharing, which opens the system
 * messaging composer with a config string as the message body. back and shareBySms take a View,
 * the signature that layout onClick handlers use.
 */
package com.obnefen.zhcrm.module.more.systemconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ConfigResources;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

public class ShareAppActivity extends JYActivity {

	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		
		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		
		titleFrag.setTitle("推荐给好友");
		
		ConfigResources.setText(getSelf(), R.id.tv_pic_share, R.string.str_pic_share);
		ConfigResources.setText(getSelf(), R.id.tv_sms_share, R.string.str_sms_share);
		
		TextView tv_pic_share = (TextView) findViewById(R.id.tv_pic_share);
		
		// The four compound slots are left, top, right and bottom, so the drawable goes below the
		// text. Its id is resolved by the name "two_code".
		tv_pic_share.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(ConfigResources.getResId("two_code", getSelf())));
		
	}
	

	/**
	 * 系统自带短信分享
	 */
	public void shareBySms(View v) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// This MIME type targets the SMS composer, and the sms_body extra fills in the message
		// text.
		intent.setType("vnd.android-dir/mms-sms");
		
		intent.putExtra("sms_body", ConfigResources.getConfigString(getSelf(), "share_str"));
		
		startActivity(intent);
	}
	
	
}
