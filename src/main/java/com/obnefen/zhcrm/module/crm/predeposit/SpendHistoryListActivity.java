/*
 * Shows a paged list of spend records for one customer, 20 rows per page, fetched by POST to
 * SPEND_HISTORY_LIST. loadHistory(true) resets to page 1 and scrolls to the top.
 * loadHistory(false) requests the current page unless it has passed totalPages. Responses go to
 * SpendHistoryListCallback along with the refresh flag. Item clicks and pull and load-more events
 * go to listener classes constructed with this activity, and the package-visible fields are
 * reachable from them.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.os.Bundle;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SpendHistoryListActivity extends JYActivity {
	private TitleFragment_Login titleFragment;
	private String customerId = "";
	ArrayList<JSONObject> historyItems;
	CommonAdapter<JSONObject> adapter;

	/**
	 * page is the page that the next request sends, and totalPages bounds load-more. Neither is
	 * advanced in this class.
	 */
	int page;
	int totalPages;
	/**
	 * Read from the needPage extra in onCreate, and -1 when that extra is absent. loadHistory does
	 * not read it.
	 */
	int needPage = -1;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectMultiViews(fields = {
			"tv_company", "tv_user", "tv_date"
	}, ids = {
			R.id.tv_company, R.id.tv_user, R.id.tv_date,
	}, index = 1)
	TextView tv_company;
	@InjectMultiViews(fields = {
			"tv_company", "tv_user", "tv_date"
	}, ids = {
			R.id.tv_company, R.id.tv_user, R.id.tv_date,
	}, index = 1)
	TextView tv_user;
	@InjectMultiViews(fields = {
			"tv_company", "tv_user", "tv_date"
	}, ids = {
			R.id.tv_company, R.id.tv_user, R.id.tv_date,
	}, index = 1)
	TextView tv_date;

	public void loadHistory(boolean isRefresh) {
		if (isRefresh) {
			lv_record.setDefalutHeadRefresh();// 设置默认下拉刷新界面
			page = 1;
			lv_record.setSelection(0);
		} else {
			// Load-more stops once page exceeds totalPages. With page 3 and totalPages 2, the
			// footer switches to its last-page state and no request goes out.
			if (page > totalPages) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}

		String url = ApiConfig.SPEND_HISTORY_LIST;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", customerId));
		// page is sent as is, so a load-more call requests whatever page currently holds.
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("rows", "20"));
		params.add(new BasicNameValuePair("type", "1"));
		NetUtils.postAsyncNoProgress(url, params, new SpendHistoryListCallback(this,
				isRefresh
		));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_history_list);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("消费记录");
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		historyItems = new ArrayList<JSONObject>();
		adapter = new SpendHistoryAdapter(this, this, historyItems,
				R.layout.item_spend_history
		);
		lv_record.setAdapter(adapter);
		// customerId must be set before loadHistory(true) below, because the request sends it.
		customerId = getIntent().getStringExtra("customerId");
		needPage = getIntent().getIntExtra("needPage", -1);
		// The first load runs as a refresh, which sets page to 1.
		loadHistory(true);
		// 每个消费记录条目的点击事件
		lv_record.setOnItemClickListener(new SpendHistoryItemClickListener(this));
		// 加载更多，下拉刷新
		lv_record.setListviewListener(new SpendHistoryListListener(this));
		lv_record.setDividerHeight(0);
	}

}
