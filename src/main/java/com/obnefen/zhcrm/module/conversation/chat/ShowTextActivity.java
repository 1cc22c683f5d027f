/*
 * Shows the "text" intent extra under a fixed title; a missing or empty extra leaves the text
 * view's layout content.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

public class ShowTextActivity extends JYActivity {
	@InjectView(id = R.id.tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_text_layout);
		((TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment)).setTitle("提醒详情");
		String text = getIntent().getStringExtra("text");
		if (!TextUtils.isEmpty(text)) {
			tv_content.setText(text);
		}
	}

}
