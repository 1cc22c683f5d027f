/*
 * Shows the receivable situation entries of one contract as a single list that is always reloaded
 * whole. The list is reloaded on create, after any RESULT_OK result and on the
 * RETURN_MONEY_REFRESH broadcast shared with ReceivableDetailsActivity. Each load sends only
 * dataId, and onDataLoaded always clears the list before refilling it.
 */
package com.garsalia.ytx.v5.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivableSituationActivity extends JYActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivable_situation);		
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("");
		editMoneyRecord = getIntent().getBooleanExtra("editMoneyRecord", false);
		// The add button appears only when the launching intent sets editMoneyRecord.
		if (editMoneyRecord) {
			titleFragment.setRightButton(R.drawable.title_add_icon_n, new SituationAddClickListener(this));
		}
		contractId = getIntent().getStringExtra("contractId");
		dataId = getIntent().getStringExtra("dataId");		
		
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new SituationListViewListener(this));
		
		// A fresh instance has no list yet. The adapter is given this list, and onDataLoaded
		// passes it again through setData.
		if (this.dataList == null) {
			this.dataList = new ArrayList<JSONObject>();
		}
		adapter = new RecordSituationAdapter(ReceivableSituationActivity.this, getActivity(), this.dataList);
		lv_record.setAdapter(adapter);
		lv_record.clearDefaultSelector();
		lv_record.setOnItemClickListener(new SituationItemClickListener(this));
		lv_record.setDefalutHeadRefresh();
		loadData(true);
	}
	
	/**
	 * No page number is sent. totalPages is never assigned in this class and stays 0, so any call
	 * with first false after the first load (currentPage 1 > 0) takes the end-of-list branch.
	 */
	final void loadData(final boolean first) {
		if(first) {
			currentPage = 1;
		} else if (currentPage > totalPages) {
			lv_record.setLastLoading(true);
			lv_record.setLoading(2);
			lv_record.setBottomRefresh(false);
			return ;
		}
		final String url = ApiUrls.getUrl(ApiUrls.RECEIVABLE_SITUATION_LIST);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// As in the details screen, dataId travels under the parameter name contractId.
		params.add(new BasicNameValuePair("contractId",dataId));
		HttpRequester.request(url, params, new SituationLoadCallback(this));
	}
	
	/**
	 * Every reply replaces the whole list, since there is no paging here.
	 */
	void onDataLoaded(JSONObject result) {
		JSONArray array = result.optJSONArray("dataList");
		if (dataList == null) {
			dataList = new ArrayList<JSONObject>();
		} else {
			dataList.clear();
		}
		try {
			// The null check keeps a reply without dataList from throwing, leaving an empty list.
			for (int i = 0; array != null && i < array.length(); i++) {
				dataList.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (adapter == null) {
			adapter = new RecordSituationAdapter(ReceivableSituationActivity.this, getActivity(), dataList);
			adapter.setEditable(true);
			lv_record.setAdapter(adapter);
		}
		adapter.setData(dataList);
		lv_record.setUpdateTime();
		lv_record.setLoading(2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the details screen, requestCode is not checked, so any child that returns
		// RESULT_OK triggers a reload.
		if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				loadData(true);
			}
		}
	

	
	
	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// Reuses the details screen's action constant, so both screens refresh on one broadcast.
		intentFilter.addAction(ReceivableDetailsActivity.RETURN_MONEY_REFRESH_ACTION);
		return intentFilter;
	}
	
	@Override
	public void onBroadcastReceiver(android.content.Context context, android.content.Intent intent) {
		super.onBroadcastReceiver(context, intent);
		if (ReceivableDetailsActivity.RETURN_MONEY_REFRESH_ACTION.equals(intent.getAction())) {
			loadData(true);
		}
	}

	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	RecordSituationAdapter adapter;
	List<JSONObject> dataList;
	String contractId,dataId,recordId;

	
	boolean loading = false;
	private int currentPage, totalPages;
	private boolean editMoneyRecord = false;
	

}
