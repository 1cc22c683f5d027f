/*
 * Shows an opportunity's summary as a header above its list of customer records. The ChanceBean
 * from the intent seeds RecordFragment, which loads the records, and the bean's id drives
 * loadOpportunity, whose response goes to LoadOpportunityCallback. parseOpportunity builds a
 * ChanceBean from the response's "form" object. onCreate inflates the header views and attaches
 * them to the fragment's list. Broadcasts and activity results reload the records or the
 * opportunity, or close the screen.
 */
package com.garsalia.ytx.v5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.bean.ChanceBean;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.fragment.RecordFragment;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityInfoActivity extends JYActivity {

	TextView tvTabContacts;
	
	TextView tvTabAgreement;
	
	TextView tvTabReceived; // 回款
	
	TextView tvOpportunityName;
	TextView tvSaleStage;
	TextView tvPreSubMoney;
	TextView tvProductName;
	TextView tvCustomerName;
	
	LinearLayout tabContacts;
	
	LinearLayout tabAgreement;
	
	LinearLayout tabReceived;

	Button moreButton;
	
	PopupWindow moreMenu;

	ChanceBean opportunity;
	
	/**
	 * Set from the intent bean in onCreate; stays 0 when no bean was passed.
	 */
	int opportunityId;
	
	/**
	 * Filled from the opportunity_states resource array in onCreate.
	 */
	public String[] stateNames = null;
	
	/** 菜单选项 */
	String[] menuItems = new String[] { "客户记录", "新建合同", "管理回款", "关联联系人" };
	
	private RecordFragment recordFragment;

	/** 从返回数据的form中解析机会信息 */
	static ChanceBean parseOpportunity(JSONObject object) throws JSONException {
		// Reads only the nested "form" object, and a missing key throws JSONException to the
		// caller. fromJson builds the returned bean from it.
		JSONObject form = object.getJSONObject("form");
		new ChanceBean();
		return ChanceBean.fromJson(form);
	}

	/** 加载机会信息 */
	private void loadOpportunity(int id) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The id is sent as a decimal string; for example, 42 becomes "42".
		nvps.add(new BasicNameValuePair("id", id + ""));
		HttpRequester.request(ApiUrls.OPPORTUNITY_INFO, nvps, new LoadOpportunityCallback(this));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.v5_activity_opportunityinfo);
		
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("机会信息");
		// Limited users get a one-entry menu and the add-record listener. Other users get a
		// different add listener only when they lack the LIMIT_TO_SUBCUSTOM limit; users with that
		// limit get no button.
		if (UserSession.isLimitedUser()) {
			menuItems = new String[] { "客户记录" };
			titleFragment.setRightImageButton(R.drawable.btn_add_selector, new AddCustomerRecordListener(this));
		} else if (!UserSession.hasLimit("LIMIT_TO_SUBCUSTOM")) {
			titleFragment.setRightImageButton(R.drawable.btn_add_selector, new AddSubCustomerRecordListener(this));
		}
		
		recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentById(R.id.recordListFragment);
		// With auto refresh off, records load only through the loadData(true) calls in this class.
		recordFragment.disableAutoRefresh();

		stateNames = this.getResources().getStringArray(R.array.opportunity_states);
		opportunity = (ChanceBean) getIntent().getSerializableExtra("opportunityBean");
		// setChance runs before the first loadData, so that load already sees the opportunity,
		// which is null if the intent carried none.
		recordFragment.setChance(opportunity);
		recordFragment.loadData(true);
		
		// Without a bean only the record list loads, and opportunityId stays 0.
		if (opportunity != null) {
			opportunityId = opportunity.getId();
			loadOpportunity(opportunityId);
		}
		
		// Inflated without a parent and handed to the fragment as its list header; the fields
		// below keep references to its views.
		View headView = LayoutInflater.from(this).inflate(R.layout.include_opportunityinfo, null);
		tvTabContacts = (TextView) headView.findViewById(R.id.tv_tab_contacts);
		tvTabAgreement = (TextView) headView.findViewById(R.id.tv_tab_agreement);
		tvTabReceived = (TextView) headView.findViewById(R.id.tv_tab_received);
		tvOpportunityName = (TextView) headView.findViewById(R.id.tv_opportunityName);
		tvSaleStage = (TextView) headView.findViewById(R.id.tv_saleStage);
		tvPreSubMoney = (TextView) headView.findViewById(R.id.tv_preSubMoney);
		tvProductName = (TextView) headView.findViewById(R.id.tv_productName);
		tvCustomerName = (TextView) headView.findViewById(R.id.tv_customerName);
		tabContacts = (LinearLayout) headView.findViewById(R.id.tab_contacts);
		tabAgreement = (LinearLayout) headView.findViewById(R.id.tab_agreement);
		tabReceived = (LinearLayout) headView.findViewById(R.id.tab_received);
		moreButton = (Button) headView.findViewById(R.id.bt_more);
		recordFragment.addHeadView(headView);
	}
	
	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_CLEAR_OPPORTUNITYINFOACTIVITY"); // 关闭此界面
		filter.addAction("ACTION_UPDATE_OPPORTUNITYINFO_RECORD_LIST"); // 更新客户记录列表
		// The third action is the bare class name and triggers a reload of the opportunity.
		filter.addAction("OpportunityInfoActivity"); // 重新加载机会信息
		return filter;
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_CLEAR_OPPORTUNITYINFOACTIVITY".equals(action)) {
			finish();
		} else if ("OpportunityInfoActivity".equals(action)) {
			// 重新加载机会信息
			loadOpportunity(opportunity.getId());
		} else if ("ACTION_UPDATE_OPPORTUNITYINFO_RECORD_LIST".equals(action)) { // 更新客户记录列表
			recordFragment.loadData(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK reloads the record list from the start; other results are
		// ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			recordFragment.loadData(true);
		}
	}
}
