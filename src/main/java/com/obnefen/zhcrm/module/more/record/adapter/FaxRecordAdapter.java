/*
 * Loads pages of sent-fax records and shows each one as a send time and a destination line.
 * setLoading posts only pageSize and pageNum to ApiConfig.FAX_RECORD_URL with a FaxRecordCallback,
 * which calls parseFaxes and passes the list to the Handler; showRecords then swaps in the list
 * and refreshes the view. Each reply sets pageNum one past the page received, and an append past
 * pageCount sends 101 without making a request.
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

public class FaxRecordAdapter extends BaseAdapter implements RecordDataSource {
    Handler handler;
    private Context context;
    private String pageSize = "50";
    private int pageNum = 1;
    private int pageCount = 2;
    private List<CustomerInfo> faxes = new ArrayList<>();

    public FaxRecordAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    final List<CustomerInfo> parseFaxes(JSONObject json, boolean newQuery)
            throws JSONException {
        pageSize = "" + json.getInt("pageSize");
        pageCount = json.getInt("pageCount");
        pageNum = json.getInt("pageNum") + 1;
        JSONArray array = json.getJSONArray("dataList");
        List<CustomerInfo> tmpCustomerInfos = new ArrayList<>();
        // An append starts from the list last given to showRecords, while a new query starts
        // empty.
        if (!newQuery) {
            tmpCustomerInfos.addAll(faxes);
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // 复用 customerinfo bean
            CustomerInfo customerInfo = new CustomerInfo();
            int id = jsonObject.getInt("id");
            customerInfo.setCustomerId(id);

            String destnumbers = jsonObject.getString("destnumbers");
            String[] detsnumber =  destnumbers.split(",");
            String company = "";
            try {
                // starCount holds the number of comma-separated destinations and is set before any
                // entry is parsed.
                customerInfo.setStarCount(detsnumber.length);
                for (int j = 0; j< detsnumber.length;j++){
                    // Each entry adds a comma and its first segment, and when that segment is
                    // empty and the split gives exactly two parts, the second is appended too;
                    // "A/1,/B" builds ",A,B", trimmed to "A,B" with starCount 2. An entry of just
                    // "/" throws on indexing, and the empty catch keeps the text built so far.
                    if (detsnumber[j].indexOf("/") != -1) {
                        // 含"/"时取第一段，为空则追加第二段
                        String[] companys = detsnumber[j].split("/");
                        company += ","+companys[0];
                        if (TextUtils.isEmpty(companys[0])) {
                            if (companys.length == 2) {
                                company += companys[1];
                            }
                        }
                    } else {
                        company += ","+detsnumber[j];
                    }
                }
            }catch (Exception e){

            }
            // Drops the leading comma that every added entry starts with.
            if(!TextUtils.isEmpty(company)){
                company = company.substring(1);
            }
            customerInfo.setCompany(company);
            String sendDate = jsonObject.getString("sendDate");
            customerInfo.setEmail(sendDate);

            // faxFileId is kept in priority, just as id is kept in customerId.
            int countCost = jsonObject.getInt("faxFileId");
            customerInfo.setPriority( countCost);
            tmpCustomerInfos.add(customerInfo);
        }
        return tmpCustomerInfos;
    }

    @Override
    public void showRecords(List<CustomerInfo> faxeses) {
        this.faxes = faxeses;
        notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean newQuery) {
        if (newQuery) {
            pageNum = 1;
        } else {
            if (pageNum > pageCount) {
                handler.sendEmptyMessage(101);
                return;
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        BasicNameValuePair pageSizePair = new BasicNameValuePair("pageSize", ""
                + pageSize);
        BasicNameValuePair pageNumPair = new BasicNameValuePair("pageNum", ""
                + pageNum);
        // Only paging values are sent; no filter ids go with this request.
        params.add(pageSizePair);
        params.add(pageNumPair);
        NetUtils.postAsync(ApiConfig.FAX_RECORD_URL, params,new FaxRecordCallback(this, newQuery));
    }

    @Override
    public CustomerInfo getRecord(int position) {
        return faxes.get(position);
    }

    @Override
    public int getCount() {
        return faxes.size();
    }

    @Override
    public Object getItem(int position) {
        return faxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // FaxViewHolder is set as the tag on inflation, so findViewById runs once per row view.
        FaxViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item_fax, null);
            viewHolder = new FaxViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FaxViewHolder) convertView.getTag();
        }
        CustomerInfo record = faxes.get(position);
        viewHolder.timeView.setText(record.getEmail());
        // The destination line comes from getCompanyWithStars, built on the company and starCount
        // set in parseFaxes.
        viewHolder.nameView.setText(record.getCompanyWithStars());
        return convertView;
    }

    class FaxViewHolder {
        TextView timeView;
        TextView nameView;
    }
}
