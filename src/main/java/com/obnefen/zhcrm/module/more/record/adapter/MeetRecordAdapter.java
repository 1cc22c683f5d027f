/*
 * Pages through records from the meet-record list endpoint, requested with type 2, and shows each
 * one's save time and participant names. setLoading posts a page request handled by
 * MeetRecordCallback, which runs parseRecords. That method updates the paging fields and returns a
 * new list. Rows change only when showRecords installs that list.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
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

public class MeetRecordAdapter extends BaseAdapter implements RecordDataSource {

	private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
	private String pageSize = "50";
	private int pageNum = 1;
	private int pageCount = 2;

	private Context context;
	Handler handler;

	public MeetRecordAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	final List<CustomerInfo> parseRecords(JSONObject json, boolean refresh) throws JSONException {
		pageSize = "" + json.getInt("pageSize");
		pageCount = json.getInt("pageCount");
		// Next page to request: the server's page plus one, which setLoading compares with
		// pageCount.
		pageNum = json.getInt("pageNum") + 1;

		JSONArray array = json.getJSONArray("dataList");
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();
		if (!refresh) {
			list.addAll(records);
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);

			CustomerInfo info = new CustomerInfo();
			info.setCustomerId(j.getInt("id"));
			info.setNickname(j.getString("content"));

			// A comma-separated list whose entries may be "name/phone" pairs.
			String cName = j.getString("data");

			String answerName = j.getString("answerName");
			String answerPhone = j.getString("answerPhone");
			// When either answer field is set, the answerer is put first as
			// "answerName/answerPhone".
			if (!TextUtils.isEmpty(answerName) || !TextUtils.isEmpty(answerPhone)) {
				cName = answerName + "/" + answerPhone + "," + cName;
			}

			// Example: answerName "A", answerPhone "111" and data "B/222,C" give "A/111,B/222,C",
			// which is three entries, so starCount is 3.
			String[] names = cName.split(",");

			String tmpNames = "";
			// An exception inside the loop ends it early, and the names gathered so far are still
			// used. For example, a lone "/" entry splits to an empty array.
			try {
				info.setStarCount(names.length);
				for (int j2 = 0; j2 < names.length; j2++) {
					// A "name/phone" entry keeps only its name. If the name is empty and a phone
					// follows, as in "/555", the phone is used instead. Entries without a slash
					// are kept whole, so the example above builds ",A,B,C".
					if (names[j2].indexOf("/") != -1) {
						String[] format = names[j2].split("/");
						tmpNames += "," + format[0];
						if (TextUtils.isEmpty(format[0]) && format.length == 2) {
							tmpNames += format[1];
						}
					} else {
						tmpNames += "," + names[j2];
					}
				}
			} catch (Exception e) {
			}

			if (!TextUtils.isEmpty(tmpNames)) {
				// Drops the leading comma that every appended name carries, so ",A,B,C" becomes
				// "A,B,C".
				tmpNames = tmpNames.substring(1);
			}

			info.setCompany(tmpNames);
			info.setEmail(j.getString("saveTime"));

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
			// Refresh restarts at page 1. Load-more past the last page sends empty message 101 and
			// posts nothing.
			if (pageNum > pageCount) {
				handler.sendEmptyMessage(101);
				return;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair pairPageSize = new BasicNameValuePair("pageSize", "" + pageSize);
		NameValuePair pairPageNum = new BasicNameValuePair("pageNum", "" + pageNum);
		NameValuePair pairType = new BasicNameValuePair("type", "2");

		params.add(pairPageSize);
		params.add(pairPageNum);
		params.add(pairType);
		NetUtils.postAsync(ApiConfig.URL_MEET_RECORD_LIST, params, new MeetRecordCallback(this, refresh));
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.record_item_meet, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomerInfo info = records.get(position);
		holder.tvTime.setText(info.getEmail());
		holder.tvName.setText(info.getCompanyWithStars());

		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		TextView tvName;
	}
}
