/*
 * Shows a paged pre-deposit report that can be filtered. loadData sends the current FilterMap
 * entries plus page and pageSize rows to PRE_LIST_URL and passes the refresh flag on to
 * PreTableRequestCallback. The title bar's filter button is handled by
 * PreTableFilterClickListener. A result with request code 1 and RESULT_OK replaces the filter,
 * marks the button selected and reloads the list from page 1.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.predeposit.filter.FilterItem;
import com.obnefen.zhcrm.module.crm.predeposit.filter.FilterMap;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PreTableActivity extends JYActivity {

	private TitleFragment_Login titleFragment;
	CommonAdapter<JSONObject> adapter;
	ArrayList<JSONObject> items=new ArrayList<JSONObject>();
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectView(id = R.id.tv_total_money)
	TextView tv_total_money;
	int currentPage;
	int totalPages;
	/**
	 * Number of rows requested per page; it is sent as "rows" with every request.
	 */
	private int pageSize=20;
	
	ArrayList<ScopeOption> filterBeans = new ArrayList<>();
	FilterMap filter=new FilterMap();
	void loadData(boolean refresh) {
		if(refresh){
			lv_record.setDefalutHeadRefresh();
			currentPage = 1;
			lv_record.setSelection(0);
		}else if(currentPage>totalPages){//就不加载更多了
			lv_record.setLastLoading(true);
			lv_record.setLoading(2);
			lv_record.setBottomRefresh(false);//不让最后了还有加载更多
			return ;

		}
		String url = ApiConfig.PRE_LIST_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each FilterItem appends its own parameters. A null map leaves only paging in the
		// request.
		if (filter.getFilters() != null) {
			for (Map.Entry<Integer, FilterItem> entry : filter.getFilters().entrySet()) {
				entry.getValue().addParams(params);
			}
		}
		params.add(new BasicNameValuePair("page", currentPage + ""));
		params.add(new BasicNameValuePair("rows", pageSize + ""));
		// Unlike the recharge report, this request carries no "type" parameter.
		NetUtils.postAsyncNoProgress(url, params, new PreTableRequestCallback(PreTableActivity.this, refresh));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK){
			// The returned map replaces the old filter outright. Bottom refresh is re-enabled
			// before the reload because the end-of-list branch may have disabled it.
			filter=(FilterMap)data.getSerializableExtra("FILTER_MAP");
			titleFragment.setHelpSelected(true);
			lv_record.setBottomRefresh(true);
			loadData(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_table_layout);
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("预存款报表");
		titleFragment.setHelpButton(R.drawable.selector_filter_ld, new PreTableFilterClickListener(PreTableActivity.this));
		adapter = new PreTableAdapter(this, this, items, R.layout.item_pre_table_layout);
		lv_record.setListviewListener(new PreTableListListener(this));
		lv_record.setAdapter(adapter);
		lv_record.setDividerHeight(0);
		lv_record.setOnItemClickListener(new PreTableItemClickListener(PreTableActivity.this));
		// The first load runs only after the adapter and listeners are attached, and it starts
		// from page 1.
		loadData(true);
	}

}
