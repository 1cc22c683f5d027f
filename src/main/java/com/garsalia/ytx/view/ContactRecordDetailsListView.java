/*
 * Shows a paged list of contact-record details fetched by POST from the contact-record details
 * URL. setup stores the type, title and activity, then requests the first page with the given data
 * hash. headViewUpdateContent clears the records and starts again at page 1 with the same hash.
 * bottomViewUpdateContent requests the next page once the last row is visible and fewer than
 * totalCount records are held. Each request hands this view to a new ContactRecordDetailsCallback;
 * this file only clears records and never sets totalCount.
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
import com.garsalia.ytx.ContactRecordDetailActivity;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.ContactRecordBean;

import java.util.ArrayList;
import java.util.List;

public class ContactRecordDetailsListView extends JYListView {
	Context context;
	List<ContactRecordBean> records = new ArrayList<ContactRecordBean>();
	ContactRecordDetailsAdapter adapter;
	/**
	 * 1-based page number sent as pageNum; reset to 1 on head refresh and raised by one before
	 * each next-page request.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * While this stays 0, records.size() < totalCount is false, so no next page is requested.
	 */
	int totalCount = 0;
	ContactRecordDetailActivity activity;
	String title = "";
	int type = 0;
	/** 保存handler对象 */
	Handler handler = new ContactRecordDetailsHandler(this);
	/**
	 * Hash from the last request, reused unchanged by head refresh and next-page requests.
	 */
	private String dataMd5 = "";

	public ContactRecordDetailsListView(Context context) {
		super(context);
		this.context = context;
	}

	public ContactRecordDetailsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ContactRecordDetailsListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 请求数据
	 */
	private void requestPage(String dataMd5) {
		// The adapter is also created here, so a request sent before setup still has one attached.
		if (adapter == null) {
			adapter = new ContactRecordDetailsAdapter(ContactRecordDetailsListView.this);
			setAdapter(adapter);
		}
		this.dataMd5 = dataMd5;
		HttpRequest r = new HttpRequest(ApiUrls.CONTACT_RECORD_DETAILS_URL, "POST");
		r.loadingEnabled = false;
		r.cacheEnabled = false;
		r.params.put("pageSize", pageSize + "");
		r.params.put("pageNum", pageNum + "");
		r.params.put("dataMD5", dataMd5);
		r.params.put("type", type + "");
		r.callback = new ContactRecordDetailsCallback(ContactRecordDetailsListView.this);
		HttpRequester.execute(r);
	}

	/**
	 * arg2 is used directly as an index into records; a position outside it throws
	 * IndexOutOfBoundsException.
	 */
	public final ContactRecordBean getRecord(int arg2) {
		return records.get(arg2);
	}

	@Override
	protected void headViewUpdateContent() {
		// With no network, nothing is cleared or requested and only the update time is set.
		if (records != null && NetworkUtils.isNetworkAvailable()) {
			pageNum = 1;
			String md5 = dataMd5;
			if (records != null) {
				records.clear();
				if (adapter != null) {
					// The adapter gets the emptied list before page 1 is requested.
					adapter.setRecords(records);
				}
			}
			requestPage(md5);
		} else {
			// 设置更新时间
			setUpdateTime();
		}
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
			// E.g. 10 records, totalCount 25, and rows 6 to 13 of 14 visible (6 + 8 = 14): pageNum
			// goes from 1 to 2 and page 2 is requested. A total of exactly 2 rows never pages.
			this.setLoading(1);
			pageNum++;
			requestPage(dataMd5);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void myHandleMessage(Message msg) {

	}

	/**
	 * type is set before requestPage because every request sends it; pageNum is not reset, so a
	 * second setup call continues from the current page.
	 */
	public final void setup(ContactRecordDetailActivity activity, int type,
			String title, String dataMd5) {
		this.title = title;
		this.type = type;
		this.activity = activity;
		if (adapter == null) {
			adapter = new ContactRecordDetailsAdapter(ContactRecordDetailsListView.this);
			setAdapter(adapter);
		}
		this.requestPage(dataMd5);
	}
}
