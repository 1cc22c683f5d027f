/*
 * Shows a conference call screen listing the participants passed in the intent and offers a button
 * to end the call. onCreate splits the "moblies" extra into name/number pairs and builds MeetItems
 * for MeetAdapter. endCall posts the session id to END_CALL, broadcasts a change notice and closes
 * the screen without waiting for the reply.
 */
package com.garsalia.ytx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CallMeetingActivity extends JYActivity{

	List<MeetItem> meetItems;
	private String mobiles;
	private String title;
	private String phoneSessionId;
	
	@InjectView(click = "endCall", id = R.id.btn_endCall)
	private ImageButton btn_endCall;
	
	@InjectView(id = R.id.lv_meet)
	private ListView lv_meet;
	
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	
	
	public void endCall(View view) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneSessionId", phoneSessionId));
		HttpRequester.post(ApiUrls.END_CALL, params, false, false, false,
				"请稍等", "正在加载中", new EndCallListener(this));
		// The broadcast and finish run right after the post is queued, so the screen closes before
		// EndCallListener hears back.
		sendBroadcast(new Intent("com.obnefen.zhcrm.selChangeCount"));
		
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_meet);
		
		mobiles = getIntent().getStringExtra("moblies");	
		title = getIntent().getStringExtra("title");
		phoneSessionId = getIntent().getStringExtra("sid");
		
		// Entries are comma-separated, and each must hold a slash with the number after it, for
		// example "Li/138…". An empty name is shown as 陌生号码.
		String[] strs = mobiles.split(",");
		meetItems = new ArrayList<MeetItem>();
		
		if(!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
			showView(tv_title);
		}
		
		for (int i = 0; i < strs.length; i++) {
			String[] str = strs[i].split("/");
			
			String mem_name = str[0];
			if(TextUtils.isEmpty(mem_name)) {
				mem_name = "陌生号码";
			}
			
			MeetItem item = new MeetItem(this, mem_name, str[1]);
			meetItems.add(item);
		}
		
		MeetAdapter adapter = new MeetAdapter(this);
		lv_meet.setAdapter(adapter);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so only the end-call button leaves this screen. Other
		// keys return false without reaching the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			return true;
		}
		
		return false;
	}
}
