/*
 * Shows a paged list of cost records fetched by POST from the cost-record URL for a begin and end
 * time. loadRecords stores the activity and the range, creates the adapter once and sends pageSize
 * 20, the current pageNum, isCost 1 and the range. Head refresh clears the records and reloads
 * page 1 with the stored range. Reaching the last row bumps pageNum while fewer than totalCount
 * records are held. Each request hands this view to a new CostRecordCallback, and this file never
 * sets totalCount.
 */
package com.garsalia.ytx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.garsalia.frame.net.HttpRequest;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetworkUtils;
import com.garsalia.frame.view.JYListView;
import com.garsalia.ytx.ExpenseDetailsActivity;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.CostRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 费用记录列表
 */
public class CostRecordListView extends JYListView {
	CostRecordAdapter adapter;
	List<CostRecordBean> records = new ArrayList<CostRecordBean>();
	/**
	 * 1-based; loadRecords reads it but never changes it, so only the refresh and scroll hooks
	 * reset or advance it.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * While this stays 0, the next-page condition is false.
	 */
	int totalCount = 0;
	Handler handler = new CostRecordHandler(this);
	ExpenseDetailsActivity activity;
	Context context;
	/**
	 * Range from the last loadRecords call, reused by refresh and paging; a null argument is sent
	 * as the text "null" because it is concatenated with "".
	 */
	private String beginTime = "";
	private String endTime = "";

	public CostRecordListView(Context context) {
		super(context);
		this.context = context;
	}

	public CostRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CostRecordListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void myHandleMessage(Message msg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void headViewUpdateContent() {
		// Without network the refresh does nothing. Otherwise the list is cleared and the stored
		// activity and range go back into loadRecords unchanged.
		if (!NetworkUtils.isNetworkAvailable() || records == null) {
			return;
		}
		pageNum = 1;
		if (records != null) {
			records.clear();
		}
		// Before the first loadRecords call, activity is null and both times are empty strings
		// here.
		loadRecords(activity, beginTime, endTime);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void bottomViewUpdateContent(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 当滚动到最后一行
		if (NetworkUtils.isNetworkAvailable() && records != null
				&& records.size() < totalCount
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount != 2) {
			// E.g. with pageSize 20, 20 records held and totalCount 45, reaching the last row
			// moves pageNum from 1 to 2. At 40 records page 3 is fetched, and at 45 paging stops.
			this.setLoading(1);
			pageNum++;
			loadRecords(activity, beginTime, endTime);
		}
	}

	/**
	 * Calling this directly with a new range neither resets pageNum nor clears records, so the new
	 * range is requested at the current page number.
	 */
	public final void loadRecords(ExpenseDetailsActivity activity, String beginTime, String endTime) {
		this.activity = activity;
		this.beginTime = beginTime;
		this.endTime = endTime;
		if (adapter == null) {
			adapter = new CostRecordAdapter(CostRecordListView.this);
			setAdapter(adapter);
		}
		List params = new ArrayList();
		BasicNameValuePair bnvp_pagesize = new BasicNameValuePair("pageSize", pageSize + "");
		BasicNameValuePair bnvp_pagenum = new BasicNameValuePair("pageNum", pageNum + "");
		BasicNameValuePair bnvp_isCost = new BasicNameValuePair("isCost", 1 + "");
		BasicNameValuePair bnvp_beginTime = new BasicNameValuePair("beginTime", beginTime + "");
		BasicNameValuePair bnvp_endTime = new BasicNameValuePair("endTime", endTime + "");
		params.add(bnvp_pagesize);
		params.add(bnvp_pagenum);
		params.add(bnvp_isCost);
		params.add(bnvp_beginTime);
		params.add(bnvp_endTime);

		HttpRequest r = new HttpRequest(ApiUrls.COST_RECORD_URL, "POST");
		// The loading flag is off; the cache flag is left at the request's default, while the
		// detail list turns it off.
		r.loadingEnabled = false;
		r.params.put("pageSize", pageSize + "");
		r.params.put("pageNum", pageNum + "");
		r.params.put("isCost", 1 + "");
		r.params.put("beginTime", beginTime + "");
		r.params.put("endTime", endTime + "");
		r.callback = new CostRecordCallback(CostRecordListView.this);
		HttpRequester.execute(r);
	}
}
