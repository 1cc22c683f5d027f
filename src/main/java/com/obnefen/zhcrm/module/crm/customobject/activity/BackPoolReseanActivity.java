/*
 * Collects a reason for sending a record back to the pool. onCreate reads objectId, dataId and
 * action from the intent and wires the reason picker and the commit button. It then loads the
 * reason list for this object type from BACK_REASON_LIST. submitOperation posts the caller's
 * parameters plus objectId to the given URL, and ReasonSubmitCallback handles the reply.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackPoolReseanActivity extends JYActivity {
	@InjectView(id=R.id.et_memo)
	EditText et_memo;
	@InjectView(id=R.id.tv_select_reason)
	TextView tv_select_reason;
	
	String objectId;
	String dataId;
	String action;
	String openSeaText;
	/**
	 * Starts null, so nothing may index it before the reason list has been loaded.
	 */
	String[] reasons = null;
	
	private TitleFragment_Login titleFragment;
	
	public void submitOperation(String url, List<NameValuePair> pairs, String optionName){
		// Nothing is sent when the URL is empty or equals ApiConfig.SKIPPED_OPERATION.
		if(!TextUtils.isEmpty(url) && !url.equals(ApiConfig.SKIPPED_OPERATION)){
			// Adds to the caller's list itself, so the passed pairs gain objectId.
			pairs.add(new BasicNameValuePair("objectId", objectId));
			NetUtils.postAsync(url, pairs, new ReasonSubmitCallback(this, optionName));
		}
	}
	
	public void loadReasons(){
		String url = ApiConfig.BACK_REASON_LIST;
		// The reason list is requested per object type, with objectId sent as paramType.
		String paramType = objectId;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("paramType",paramType));
		NetUtils.postAsync(url, pairs, new ReasonListCallback(this));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_pool_resean);
		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		action = getIntent().getStringExtra("action");
		openSeaText = getResources().getString(R.string.operation_back_opensea);
		
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setCommitButton("确定", new BackReasonSubmitListener(this));
		titleFragment.setTitle("退回原因");
		
		tv_select_reason.setOnClickListener(new ReasonPickerClickListener(this));
		loadReasons();
	}
	
}
