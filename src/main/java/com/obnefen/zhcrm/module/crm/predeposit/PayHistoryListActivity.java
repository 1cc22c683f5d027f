/*
 * Shows one customer's recharge history as a paged list. onCreate sets up the list,
 * PayHistoryAdapter and PayHistoryScrollListener, reads "customerId" from the intent and calls
 * loadData(true). loadData posts a request for one page of 20 rows with type "1" and passes the
 * reply to PayHistoryLoadCallback. Before each request, loadData checks currentPage against
 * totalPages to decide whether another page is fetched at all.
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

public class PayHistoryListActivity extends JYActivity {
	@InjectMultiViews(fields = { "tv_company", "tv_user", "tv_date" }, ids = { R.id.tv_company, R.id.tv_user, R.id.tv_date }, index = 1)
	TextView tv_company;
	@InjectMultiViews(fields = { "tv_company", "tv_user", "tv_date" }, ids = { R.id.tv_company, R.id.tv_user, R.id.tv_date }, index = 1)
	TextView tv_user;
	@InjectMultiViews(fields = { "tv_company", "tv_user", "tv_date" }, ids = { R.id.tv_company, R.id.tv_user, R.id.tv_date }, index = 1)
	TextView tv_date;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	private String customerId = "";
	private TitleFragment_Login titleFragment;
	ArrayList<JSONObject> items;
	CommonAdapter<JSONObject> adapter;
	int currentPage;
	int totalPages;
	int needPage = -1;


	/**
	 * A refresh always restarts at page 1 and scrolls to the top. A non-refresh call sends
	 * currentPage unchanged, so the page counter has to be advanced before such a call.
	 */
	public void loadData( boolean refresh){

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
		String url = ApiConfig.PAY_LIST_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId",customerId));
		params.add(new BasicNameValuePair("page",currentPage+""));
		params.add(new BasicNameValuePair("rows","20"));
		params.add(new BasicNameValuePair("type","1"));
		NetUtils.postAsyncNoProgress(url, params, new PayHistoryLoadCallback(PayHistoryListActivity.this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_history_list);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("充值记录");
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		items = new ArrayList<JSONObject>();
		adapter = new PayHistoryAdapter(this, this, items, R.layout.item_pay_history);
		lv_record.setAdapter(adapter);
		lv_record.setDivider(null);
		lv_record.setDividerHeight(0);
		lv_record.setListviewListener(new PayHistoryScrollListener(this));
		// customerId is read just before the first load, which sends it as a parameter; if the
		// extra is missing, getStringExtra returns null and replaces the "" default.
		customerId = this.getIntent().getStringExtra("customerId");
		needPage = this.getIntent().getIntExtra("needPage", -1);
		loadData(true);
	}


}
