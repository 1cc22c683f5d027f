/*
 * Pages through payment records and shows them grouped under year-month headers. Each row shows a
 * day and time, an amount and a payment-type label. setLoading posts the page request with a
 * RecordListCallback; parseRecords updates the paging fields and returns a new list, which
 * showRecords installs. getView decides for each row whether to show the header by comparing its
 * month with the month of the row above.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class PaymentRecordAdapter extends BaseAdapter implements RecordDataSource {

	private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
	private String pageSize = "50";
	private int pageNum = 1;
	private int pageCount = 2;

	private Context context;
	Handler handler;
	/**
	 * Scratch value rewritten on every getView call and read only inside that call.
	 */
	private String lastGroupTitle;

	public PaymentRecordAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	final List<CustomerInfo> parseRecords(JSONObject json, boolean refresh) throws JSONException {
		pageSize = "" + json.getInt("pageSize");
		pageCount = json.getInt("pageCount");
		// Next page to request: the server's page plus one.
		pageNum = json.getInt("pageNum") + 1;

		JSONArray array = json.getJSONArray("dataList");
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();
		if (!refresh) {
			list.addAll(records);
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);
			CustomerInfo info = new CustomerInfo();
			// totalMoney stays a string in remark and is shown through getFormattedRemark.
			info.setRemark(j.getString("totalMoney"));
			// A payTime of the form "yyyy-MM-dd HH:mm" splits into three parts. phone becomes
			// "yyyy年MM月", the key that groups rows under headers, and email becomes "dd日 HH:mm".
			// Any other number of dashes leaves both fields unset.
			String[] strs = j.getString("payTime").split("-");
			if (strs.length == 3) {
				info.setPhone(strs[0] + "年" + strs[1] + "月");
				info.setEmail(strs[2].replaceAll(" ", "日 "));
			}
			// rpId is stored in visitCount, which getView turns into a label through payTypeName.
			info.setVisitCount(j.getInt("rpId"));
			list.add(info);
		}
		return list;
	}

	public String payTypeName(int payType) {
		// Codes 1 to 6 have names; any other value, including 0 or a negative number, stays "未知".
		String payTypeName = "未知";
		switch (payType) {
		case 1:
			payTypeName = "网上银行";
			break;
		case 2:
			payTypeName = "支付宝";
			break;
		case 3:
			payTypeName = "转账汇款";
			break;
		case 4:
			payTypeName = "信用卡支付";
			break;
		case 5:
			payTypeName = "支付宝客户端";
			break;
		case 6:
			payTypeName = "储蓄卡支付";
			break;
		default:
			break;
		}
		return payTypeName;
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
		params.add(pairPageSize);
		params.add(pairPageNum);
		NetUtils.postAsync(ApiConfig.URL_PAYMENT_RECORD_LIST, params, new RecordListCallback(this, refresh));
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
		// isQTitle true means the header is hidden; position 0 always shows its header.
		boolean isQTitle = false;
		if (position == 0) {
			lastGroupTitle = records.get(position).getPhone();
			isQTitle = false;
		} else {
			String currTitle = records.get(position).getPhone();
			// the month header shows when the item above belongs to another month
			lastGroupTitle = records.get(position - 1).getPhone();
			// TextUtils.equals accepts null, so rows whose month was never set compare without
			// error and count as the same month as each other.
			if (!TextUtils.equals(lastGroupTitle, currTitle)) {
				lastGroupTitle = currTitle;
				isQTitle = false;
			} else {
				isQTitle = true;
			}
		}

		ViewHolder holder = null;
		if (convertView == null) {
			View inflate = LayoutInflater.from(context).inflate(R.layout.lv_orderlist_item,
					null);
			convertView = inflate;
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.llTitle = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomerInfo info = records.get(position);
		holder.tvTime.setText(info.getEmail());
		holder.tvMoney.setText(info.getFormattedRemark());
		holder.tvType.setText(payTypeName(info.getVisitCount()));
		// Both branches set visibility because convertView may be a recycled row that had the
		// other state.
		if (isQTitle) {
			holder.llTitle.setVisibility(View.GONE);
		} else {
			holder.llTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(info.getPhone());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		TextView tvMoney;
		TextView tvType;
		LinearLayout llTitle;
		TextView tvTitle;
	}
}
