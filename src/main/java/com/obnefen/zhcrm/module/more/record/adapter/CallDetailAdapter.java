/*
 * Loads the call entries of one call record in a single request keyed by crId and shows each entry
 * as a row in a ListView. setLoading posts the request with a CallDetailCallback. That callback
 * feeds the JSON to parseRecords and sends the resulting list on through the handler. The records
 * field changes only when showRecords installs a list. CustomerInfo fields are reused as carriers:
 * company holds the display name, tag the status label, avatarUrl the raw duration and remark the
 * cost.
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
import com.obnefen.zhcrm.utils.CallUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallDetailAdapter extends BaseAdapter implements RecordDataSource {

	/**
	 * Starts empty, so getCount is 0 before the first showRecords; every getter and getView index
	 * into whichever list was installed last.
	 */
	private List<CustomerInfo> records = new ArrayList<CustomerInfo>();

	private Context context;
	Handler handler;
	private String crId;

	public CallDetailAdapter(Context context, Handler handler, String crId) {
		this.context = context;
		this.handler = handler;
		this.crId = crId;
	}

	/**
	 * Builds a new list instead of changing records; with refresh false it starts from a copy of
	 * the current rows and appends the parsed ones. A missing key or wrong type throws
	 * JSONException, so no partial list is returned.
	 */
	final List<CustomerInfo> parseRecords(JSONObject json, boolean refresh) throws JSONException {

		JSONArray array = json.getJSONArray("dataList");
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();
		if (!refresh) {
			list.addAll(records);
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);

			CustomerInfo info = new CustomerInfo();

			String name = j.getString("name");
			// An empty name falls back to the phones value.
			if (TextUtils.isEmpty(name)) {
				name = j.getString("phones");
			}
			info.setCompany(name);

			int duration = j.getInt("duration");
			int status = j.getInt("status");
			// Status 0 and 1 get their own labels; any other code, such as 5, gets the third
			// label.
			if (status == 0) {
				info.setTag("已发起");
			} else if (status == 1) {
				info.setTag("通话成功");
			} else {
				info.setTag("未接通");
			}
			// Duration kept as a decimal string; getView parses it back with Integer.parseInt.
			info.setAvatarUrl(duration + "");

			info.setRemark(String.valueOf(j.getDouble("cost")));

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
		List<NameValuePair> nvPs = new ArrayList<NameValuePair>();
		nvPs.add(new BasicNameValuePair("crId", crId));

		// No page parameters are sent; refresh only decides whether parseRecords keeps the current
		// rows in front of the new ones.
		NetUtils.postAsync(ApiConfig.URL_CALL_RECORD_DETAIL, nvPs, new CallDetailCallback(this, refresh));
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
			convertView = LayoutInflater.from(context).inflate(R.layout.record_details_item_meet, null);
			holder = new ViewHolder();
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.tvCost = (TextView) convertView.findViewById(R.id.tv_cost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomerInfo info = records.get(position);
		holder.tvCost.setText(info.getFormattedRemark());
		holder.tvStatus.setText(info.getTag());
		holder.tvName.setText(info.getCompany());
		// Integer division by 1000 before formatting, so a stored "65400" becomes 65 and anything
		// below 1000 becomes 0.
		holder.tvDuration.setText(CallUtils.formatDuration(Integer.parseInt(info.getAvatarUrl()) / 1000));

		return convertView;
	}

	class ViewHolder {
		TextView tvStatus;
		TextView tvName;
		TextView tvDuration;
		TextView tvCost;
	}
}
