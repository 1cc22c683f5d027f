/*
 * Shows a waiting screen for an outgoing call. It fills two text views from the intent extras
 * "phoneNumber", "answerName" and "exhaledPhone" by putting them into configured hint strings, and
 * sends the selChangeCount broadcast when destroyed.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;

/**
 * 等待接听
 *
 */
public class CallingActivity_v3 extends JYActivity {

	@InjectMultiViews(fields = {"tv_name", "tv_phone"}, index = 0, ids = {R.id.tv_name, R.id.tv_phone, R.id.tv_hint})
	private TextView tv_name, tv_phone;

	/**
	 * Closes the screen with the app's enter and exit animations.
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_call_layout);
		com.obnefen.zhcrm.config.ConfigResources.setText(getSelf(), R.id.tv_top, R.string.String_call_from_yxb);
		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		String name = getIntent().getStringExtra("answerName");
		String hint = com.obnefen.zhcrm.config.ConfigResources.getString(getSelf(), R.string.String_call_wait);
		// The callee's name is preferred, and the phone number is shown only when the name is
		// empty. replaceFirst takes a regex, so "$" is escaped; for example, "waiting for $" with
		// name "Li" gives "waiting for Li".
		if(TextUtils.isEmpty(name)) {
			tv_name.setText(hint.replaceFirst("\\$", phoneNumber));
		} else {
			tv_name.setText(hint.replaceFirst("\\$", name));
		}

		String exhaledPhone = getIntent().getStringExtra("exhaledPhone");
		String tip = com.obnefen.zhcrm.config.ConfigResources.getString(getSelf(), R.string.String_call_wait_yxb);
		tv_phone.setText(tip.replaceFirst("\\$", exhaledPhone));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on every destroy, whether the screen was closed by back or by the system.
		sendBroadcast(new Intent("com.obnefen.zhcrm.selChangeCount"));
	}
}
