/*
 * Pages through the send results of one sendFaxId and shows each recipient's name, status, length
 * and deduction in a ListView. setLoading posts a page request with a FaxRecordDetailCallback. The
 * callback passes the response to parseRecords, which also updates the paging fields that the next
 * setLoading reads. The list it builds reaches the rows only through showRecords.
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

public class FaxRecordDetailAdapter extends BaseAdapter implements RecordDataSource {

	private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
	/**
	 * Paging state is overwritten from each response, and pageNum holds the next page to ask for.
	 * The starting pageCount of 2 lets the first load-more through before any response has been
	 * seen.
	 */
	private String pageSize = "50";
	private int pageNum = 1;
	private int pageCount = 2;

	private Context context;
	Handler handler;
	private String sendFaxId;

	public FaxRecordDetailAdapter(Context context, Handler handler, String sendFaxId) {
		this.context = context;
		this.handler = handler;
		this.sendFaxId = sendFaxId;
	}

	/**
	 * The paging fields are read before any rows. If pageCount or pageNum is missing, the fields
	 * already assigned stay changed even though the method throws.
	 */
	final List<CustomerInfo> parseRecords(JSONObject json, boolean refresh) throws JSONException {
		pageSize = "" + json.getInt("pageSize");
		pageCount = json.getInt("pageCount");
		// The server's current page plus one, so after page 2 of 2 pageNum becomes 3 and the next
		// load-more stops.
		pageNum = json.getInt("pageNum") + 1;

		JSONArray array = json.getJSONArray("dataList");
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();
		if (!refresh) {
			list.addAll(records);
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);

			CustomerInfo info = new CustomerInfo();
			// timeLength is stored unchanged and shown with a minute suffix in getView.
			info.setAvatarUrl(j.getString("timeLength"));
			String name = j.getString("caller");
			// An empty caller falls back to the mobile value.
			if (TextUtils.isEmpty(name)) {
				name = j.getString("mobile");
			}
			info.setCompany(name);

			String flag = j.getString("flag");
			// "S" or "F", in either case, pick the first two labels; any other flag, including
			// empty, gets the third.
			if ("S".equalsIgnoreCase(flag)) {
				info.setTag("发送成功");
			} else if ("F".equalsIgnoreCase(flag)) {
				info.setTag("发送失败");
			} else {
				info.setTag("提交成功");
			}

			info.setRemark(String.valueOf(j.getDouble("deductMuch")));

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
		// Refresh always restarts at page 1. Load-more past pageCount sends empty message 102 and
		// posts no request.
		if (refresh) {
			pageNum = 1;
		} else {
			if (pageNum > pageCount) {
				handler.sendEmptyMessage(102);
				return;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair pairPageSize = new BasicNameValuePair("pageSize", "" + pageSize);
		NameValuePair pairPageNum = new BasicNameValuePair("pageNum", "" + pageNum);
		NameValuePair pairSendFaxId = new BasicNameValuePair("sendFaxId", sendFaxId);

		params.add(pairPageSize);
		params.add(pairPageNum);
		params.add(pairSendFaxId);
		NetUtils.postAsync(ApiConfig.URL_FAX_RECORD_DETAIL, params, new FaxRecordDetailCallback(this, refresh));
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
			convertView = LayoutInflater.from(context).inflate(R.layout.record_details_item_fax, null);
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
		holder.tvDuration.setText(info.getAvatarUrl() + "分钟");

		return convertView;
	}

	class ViewHolder {
		TextView tvStatus;
		TextView tvName;
		TextView tvDuration;
		TextView tvCost;
	}
}
