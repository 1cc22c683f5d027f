/*
 * Shows the spend report list. loadList is the single entry for loading: it posts a paged request
 * of type 2 with the current filters and hands the reply to SpendTableCallback. onCreate and the
 * filter result both call it with refresh true. page and totalCount are the paging state that
 * loadList checks before each load-more; bottom refresh is switched off at the end of the data and
 * back on when a new filter is applied.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SpendTableActivity extends JYActivity{
	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectView(id = R.id.tv_total_money)
	TextView tv_total_money;
	@InjectView(id = R.id.tv_list_size)
	TextView tv_list_size;
	@InjectView(id = R.id.tv_small_des)
	private TextView tv_small_des;//小模块描述
	CommonAdapter<JSONObject> adapter;
	ArrayList<JSONObject> recordList = new ArrayList<JSONObject>();
	/**
	 * Next page to request; reset to 1 on each refresh.
	 */
	int page;
	/**
	 * Compared against page rather than a row count: load-more stops once page goes past it.
	 */
	int totalCount;
	/**
	 * Rows per request, sent as the rows parameter.
	 */
	private int pageSize = 20;
	ArrayList<ScopeOption> officeList = new ArrayList<ScopeOption>();
	/**
	 * Replaced as a whole by the FILTER_MAP returned from the filter screen.
	 */
	FilterMap filterMap = new FilterMap();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_table_layout);
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		
		titleFragment = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("消费报表");
		tv_small_des.setText("消费记录");
		// 设置标题操作按钮
		titleFragment.setHelpButton(R.drawable.selector_filter_ld, new SpendTableFilterClickListener(SpendTableActivity.this));

		// The adapter is given recordList, the same list object this activity holds.
		adapter = new SpendTableAdapter(SpendTableActivity.this, SpendTableActivity.this, recordList, R.layout.item_spend_table_layout);
		lv_record.setListviewListener(new SpendTableListListener(SpendTableActivity.this));
		lv_record.setAdapter(adapter);
		lv_record.setDividerHeight(0);
		lv_record.setOnItemClickListener(new SpendTableItemClickListener(SpendTableActivity.this));
		
		// The first load is a refresh, so it starts at page 1.
		loadList(true);
	}
	
	/**
	 * With refresh true it resets to page 1 and scrolls to the top; otherwise it first checks
	 * whether any pages remain.
	 */
	void loadList(boolean refresh) {
		if (refresh) {
			lv_record.setDefalutHeadRefresh();
			page = 1;
			lv_record.setSelection(0);
		} else {
			// With totalCount 3, page 3 still sends a request, while page 4 marks the last load
			// and returns without one.
			if (page > totalCount) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				// Turning bottom refresh off stops further load-more calls until a head refresh
				// or a new filter turns it back on.
				lv_record.setBottomRefresh(false);
				return;
			}
		}

		String webUrl = ApiConfig.PREDEPOSIT_LIST_URL;
		List pairs = new ArrayList<BasicNameValuePair>();
		// Each filter item adds its own parameters; a null filter map sends none.
		if (null != filterMap.getFilters()) {
			for (Map.Entry<Integer, FilterItem> item : filterMap.getFilters().entrySet()) {
				item.getValue().addParams(pairs);
			};
		}
		
		// page and rows follow the filter parameters in every request.
		pairs.add(new BasicNameValuePair("page", page + ""));
		pairs.add(new BasicNameValuePair("rows", pageSize + ""));
		//type=2是消费
		pairs.add(new BasicNameValuePair("type", "2"));
		// The refresh flag is handed to the callback together with the request.
		NetUtils.postAsyncNoProgress(webUrl, pairs, new SpendTableCallback(SpendTableActivity.this,refresh));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1 applies new filters; any other result keeps the
		// current ones.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 获取的筛选项信息
			filterMap = (FilterMap) data.getSerializableExtra("FILTER_MAP");
			// Bottom refresh is turned back on because loadList may have switched it off at the
			// last page.
			lv_record.setBottomRefresh(true);
			loadList(true);
			// The filter button is shown as selected once a filter has been applied.
			titleFragment.setHelpSelected(true);
		}
	}
}
