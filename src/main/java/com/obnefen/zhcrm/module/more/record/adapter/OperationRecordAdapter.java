/*
 * Pages through operation entries, optionally for one customId, and shows each entry's operator,
 * time and memo. setLoading posts the page request with an OperationRecordCallback. parseRecords
 * updates the paging fields from the response and returns a new list. That list reaches the rows
 * only through showRecords.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.more.record.view.RecordDataSource;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationRecordAdapter extends BaseAdapter implements RecordDataSource {

	private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
	private String pageSize = "50";
	private int pageNum = 1;
	private int pageCount = 2;

	private Context context;
	Handler handler;
	/**
	 * A value of 0 means no filter; setLoading then leaves the customId parameter out.
	 */
	private int customId;

	public OperationRecordAdapter(Context context, Handler handler, int customId) {
		this.context = context;
		this.handler = handler;
		this.customId = customId;
	}

	final List<CustomerInfo> parseRecords(JSONObject json, boolean refresh) throws JSONException {
		pageSize = "" + json.getInt("pageSize");
		pageCount = json.getInt("pageCount");
		// Next page to request: the server's page plus one.
		pageNum = json.getInt("pageNum") + 1;

		JSONArray array = json.getJSONArray("dataList");
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();
		// With refresh false the current rows are copied first, so new rows are appended after
		// them.
		if (!refresh) {
			list.addAll(records);
		}

		// JSON fields land in unrelated CustomerInfo setters. userName goes to company, addTime to
		// phone and memo to nickname, which getView reads back. id, eprId, customId, userId and
		// type go to customerId, level, score, firstName and visitCount.
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);
			CustomerInfo info = new CustomerInfo();
			info.setCustomerId(j.getInt("id"));
			info.setLevel(j.getInt("eprId"));
			info.setCompany(j.getString("userName"));
			info.setScore(j.getInt("customId"));
			info.setFirstName(j.getString("userId"));
			info.setVisitCount(j.getInt("type"));
			info.setPhone(j.getString("addTime"));
			info.setNickname(j.getString("memo"));
			list.add(info);
		}
		return list;
	}

	@Override
	public void showRecords(List<CustomerInfo> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public void setLoading(boolean refresh) {
		if (refresh) {
			pageNum = 1;
		} else {
			// Refresh restarts at page 1. Load-more past pageCount sends empty message 101 and
			// posts nothing.
			if (pageNum > pageCount) {
				handler.sendEmptyMessage(101);
				return;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair pairPageSize = new BasicNameValuePair("pageSize", "" + pageSize);
		NameValuePair pairPageNum = new BasicNameValuePair("pageNum", "" + pageNum);
		if (customId != 0) {
			NameValuePair customPair = new BasicNameValuePair("customId", "" + customId);
			params.add(customPair);
		}
		params.add(pairPageSize);
		params.add(pairPageNum);
		NetUtils.postAsync(ApiConfig.URL_OPERATION_RECORD_LIST, params, new OperationRecordCallback(this, refresh));
	}

	@Override
	public CustomerInfo getRecord(int position) {
		return records.get(position);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.record_item_operation, null);
		}

		// Child views are looked up through the shared ViewHolder helper rather than a per-row
		// holder class.
		TextView tvUserName = ViewHolder.getView(convertView, R.id.tv_userName);
		TextView tvTime = ViewHolder.getView(convertView, R.id.tv_time);
		TextView tvContent = ViewHolder.getView(convertView, R.id.tv_content);

		CustomerInfo info = records.get(position);
		tvTime.setText(info.getPhone());
		tvUserName.setText("操作人: " + info.getCompany());
		tvContent.setText("内容: " + info.getNickname());

		return convertView;
	}

}
