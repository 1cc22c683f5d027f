/*
 * Checks for duplicate customers or leads by name. open starts the screen with COMPANY_NAME and
 * OBJECT_ID. onCreate fills the name box, sets the title from the object id and searches at once.
 * The search button repeats the search for the typed name. searchRepeat posts objectId and
 * custName to REPEAT_CHECK, and RepeatCustomerCallback handles the reply.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CustomerRepeatActivity extends JYActivity implements View.OnClickListener {
	@InjectView(id=R.id.btn_search_repeat)
	private Button btn_search_repeat;
	@InjectView(id=R.id.edt_customer_name)
	private EditText edt_customer_name;
	@InjectView(id=R.id.lv_record)
	ListView lv_record;
	@InjectView(id=R.id.tv_repeat_count)
	TextView tv_repeat_count;
	
	LinearLayout footerView;
	
	CommonAdapter<JSONObject> adapter;
	ArrayList<JSONObject> items;
	private TitleFragment_Login titleFragment;
	private String companyName = "";
	private String objectId;
	
	/**
	 * Callers must pass a non-null objectId, because onCreate calls equals on it.
	 */
	public static void open(Activity context, String companyName, String objectId){
		Intent i = new Intent();
		i.putExtra("COMPANY_NAME", companyName);
		i.putExtra("OBJECT_ID", objectId);
		i.setClass(context, CustomerRepeatActivity.class);
		context.startActivity(i);
	}
	
	public void searchRepeat(String name, String objectId){
		String url = ApiConfig.REPEAT_CHECK;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("objectId", objectId));
		pairs.add(new BasicNameValuePair("custName", name));
		NetUtils.postAsync(url, pairs, new RepeatCustomerCallback(this));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search_repeat:
			String search_name = edt_customer_name.getText().toString().trim();
			// Requires at least two characters after trimming, yet the untrimmed text is sent. For
			// example, " 甲乙 " passes the check and is searched with its spaces.
			if (search_name.length() > 1) {
				searchRepeat(edt_customer_name.getText().toString(),objectId);
			} else {
				CommonUtils.showToast(this, "至少输入两个字才能查重");
			}
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_repeat_layout);
		
		items = new ArrayList<JSONObject>();
		
		CommonUtils.bindClearButton(this, edt_customer_name);
		btn_search_repeat.setOnClickListener(this);
		
		adapter = new RepeatCustomerAdapter(this, this, items, R.layout.item_customer_repeat_layout);
		lv_record.setAdapter(adapter);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		companyName = getIntent().getStringExtra("COMPANY_NAME");
		objectId = getIntent().getStringExtra("OBJECT_ID");
		// Object id "5" gets the duplicate-customer title, and every other id gets the
		// duplicate-lead title.
		if(objectId.equals("5")){
			titleFragment.setTitle("重复客户");
		}else{
			titleFragment.setTitle("重复线索");
		}
		edt_customer_name.setText(companyName);
		// This first search runs without the two-character check.
		searchRepeat(companyName, objectId);
		
		footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_repeat_view, null);
		
	}

}
