/*
 * Lists voice records page by page. setLoading posts a request with the page size, the page number
 * and fixed type and smsType values, and RecordLoadCallback turns the reply into rows with
 * parseRecords and posts them to the handler; showRecords then swaps in the new list and redraws.
 * The paging fields are rewritten from each reply, and a load-more past the last page sends
 * message 101 instead of a request.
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

/**
 * 语音记录adapter
 */
public class VoiceRecordAdapter extends BaseAdapter implements RecordDataSource {
	
	private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
	
	/**
	 * Sent as text; starts at "50" and is then taken from each reply.
	 */
	private String pageSize = "50";
    private int pageNum = 1;
    /**
     * Starts at 2 so a load-more can go out before any reply has set the real count.
     */
    private int pageCount = 2;

	private Context context;

	/**
	 * Package visible so RecordLoadCallback can post its messages to it.
	 */
	Handler handler;
	
	public VoiceRecordAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	final List<CustomerInfo> parseRecords(JSONObject json, boolean pullToRefresh) throws JSONException {
		this.pageSize = json.getInt("pageSize") + "";
        this.pageCount = json.getInt("pageCount");
        // pageNum becomes the next page to ask for: a reply with pageNum 1 and pageCount 3 sets it
        // to 2; after page 3 it is 4, and setLoading(false) then stops with 101.
        this.pageNum = json.getInt("pageNum") + 1;
        
        JSONArray array = json.getJSONArray("dataList");
        List<CustomerInfo> dataList = new ArrayList<CustomerInfo>();
        // A load-more starts from the rows already shown and appends the new page; a refresh
        // starts empty.
        if(!pullToRefresh) dataList.addAll(records);
        for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CustomerInfo bean = new CustomerInfo();
			bean.setCustomerId(obj.getInt("id"));
			bean.setTotal(obj.getInt("totalCount"));
			bean.setDone(obj.getInt("successCount"));
			bean.setNickname(obj.getString("content"));
        	bean.setVisitCount(obj.getInt("type"));
        	String data[] =  obj.getString("data").split(",");
        	String phones = "";
        	try {
        		// starCount holds the number of comma entries. Example: data "a/b,/c,d" gives ",a"
        		// from "a/b", then ",a,c" since "/c" has an empty front part, then ",a,c,d"; the
        		// leading comma is cut below, leaving "a,c,d". Any exception here ends the loop
        		// and keeps what was built.
        		bean.setStarCount(data.length);
        		// 含"/"的项取其前段，前段为空时再接上后段
				for (int j = 0; j < data.length; j++) {
					if(data[j].indexOf("/")!=-1){
						String s[] = data[j].split("/");
						phones+=","+s[0];
						if(TextUtils.isEmpty(s[0]) && s.length==2){
							phones+=s[1];
						}
					}else{
						phones+=","+data[j];
					}
				}
			} catch (Exception e) {}
        	if(!TextUtils.isEmpty(phones))
        	phones=phones.substring(1);
			// The phone list is kept in the company field and contactTime in the email field,
			// which getView shows as the time.
			bean.setCompany(phones);
			bean.setEmail(obj.getString("contactTime"));
			dataList.add(bean);
		}
        return dataList;
	}
	
	@Override
	public void showRecords(List<CustomerInfo> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public void setLoading(boolean pullToRefresh) {
		// A refresh always restarts at page 1; only a load-more checks pageCount.
		if(pullToRefresh){
			this.pageNum = 1;
		}else if(this.pageNum>this.pageCount){
			handler.sendEmptyMessage(101);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair valuePair1 = new BasicNameValuePair("pageSize", ""+this.pageSize);
		NameValuePair valuePair2 = new BasicNameValuePair("pageNum", ""+pageNum);
		NameValuePair valuePair3 = new BasicNameValuePair("type", "5");
		NameValuePair valuePair4 = new BasicNameValuePair("smsType", "1");
		params.add(valuePair1);
		params.add(valuePair2);
		params.add(valuePair3);
		params.add(valuePair4);
		NetUtils.postAsync(ApiConfig.RECORD_LIST_URL, params, new RecordLoadCallback(this, pullToRefresh));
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.record_item_voice, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvSuccessRate = (TextView) convertView.findViewById(R.id.tv_successRate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CustomerInfo bean = records.get(position);
		viewHolder.tvTime.setText(bean.getEmail());
		viewHolder.tvName.setText(bean.getCompanyWithStars());
		viewHolder.tvSuccessRate.setText(bean.getProgressSpan());
		return convertView;
	}
	
	class ViewHolder {
		TextView tvTime;
		TextView tvName;
		TextView tvSuccessRate;
    }
}
