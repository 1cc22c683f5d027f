/*
 * Loads pages of call records from the server and shows each row as a time, a contact, and either
 * the unanswered status or the cost with the duration. setLoading posts the page request to
 * ApiConfig.CALL_RECORD_URL with a CallRecordCallback, which runs parseRecords on the reply and
 * hands the resulting list to the Handler. showRecords swaps in a list and refreshes the view.
 * parseRecords updates pageSize, pageNum and pageCount from each reply, and setLoading reads them
 * for the next request; the id setters and setExtraParams must run before loading to take effect.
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
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.more.record.view.RecordDataSource;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordAdapter extends BaseAdapter implements RecordDataSource {
    /**
     * It receives message 101 from setLoading, and from the callback either 3 with the parsed list
     * or 102.
     */
    Handler handler;
    private Context context;
    private HashMap<String, String> extraParams;
    /**
     * Paging starts at page 1 of an assumed 2, and each reply replaces these values with the
     * server's.
     */
    private String pageSize = "50";
    private int pageNum = 1;
    private int pageCount = 2;
    private List<CustomerInfo> records = new ArrayList<>();
    // 客户id
    private int customId;
    // 线索id
    private int clueId;
    // 对象id
    private String objectId;

  public  void  setDataId(String dataId){
      this.dataId = dataId;
  }
    // 数据id
    private String dataId;

    public CallRecordAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    final List<CustomerInfo> parseRecords(JSONObject json, boolean newQuery)
            throws JSONException {
        // pageNum is stored one past the page just received, so the next append fetches the
        // following page: a reply with pageNum 2 and pageCount 3 sets pageNum 3, and after page 3
        // it becomes 4, which exceeds pageCount and stops further loading.
        pageSize = "" + json.getInt("pageSize");
        pageCount = json.getInt("pageCount");
        pageNum = json.getInt("pageNum") + 1;
        JSONArray array = json.getJSONArray("dataList");
        List<CustomerInfo> tmpCustomerInfos = new ArrayList<>();
        // An append starts from the list last given to showRecords and adds the new rows after it,
        // while a new query keeps only the new rows; a fresh list is built and records itself is
        // left unchanged.
        if (!newQuery) {
            tmpCustomerInfos.addAll(records);
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // 复用 customerinfo bean
            CustomerInfo customerInfo = new CustomerInfo();
            String companyName = "";
            String person = "";
            // data holds the company and the contact separated by a comma; fewer than two parts
            // leave both names empty.
            String data = jsonObject.getString("data");
            String[] datas = data.split(",");
            if (datas != null && datas.length >= 2) {
                try{
                    String company = datas[0];
                    // A part containing "/" takes its first segment or, when that is empty, the
                    // second, so "/ABC" gives "ABC"; a part that is only "/" splits into an empty
                    // array, so indexing throws and the catch empties the contact.
                    if (company.indexOf("/") != -1) {
                        // 含"/"时取第一段，为空则取第二段
                        String[] companys = company.split("/");
                        companyName = companys[0];
                        if (TextUtils.isEmpty(companyName)) {
                            if (companys.length >= 2) {
                                companyName = companys[1];
                            }
                        }
                    } else {
                        companyName = company;
                    }
                    person = datas[1];
                    if (person.indexOf("/") != -1) {
                        // 含"/"时取第一段，为空则取第二段
                        String[] persons = person.split("/");
                        person = persons[0];
                        if (TextUtils.isEmpty(person)) {
                            if (persons.length >= 2) {
                                person = persons[1];
                            }
                        }
                    }
                }catch (Exception e){
                    // 解析失败时联系人置空
                    person = "";
                }
            }
            // CustomerInfo serves as a plain holder: company for the company, address for the
            // contact, email for the call time, remark for the cost, avatarUrl for the duration
            // digits and tag for the status text, which getView reads back from the same fields.
            customerInfo.setCompany(companyName);
            customerInfo.setAddress(person);

            String recordTime = jsonObject.getString("exhaledTime");
            customerInfo.setEmail(recordTime);

            double countCost = jsonObject.getDouble("countCost");
            customerInfo.setRemark(String.valueOf(countCost));

            int status = jsonObject.getInt("status");
            // Any status other than 1 becomes "未接通", the exact text getView compares against to
            // colour the row red.
            String callStatus = "未接通";
            if (status == 1) {
                callStatus = "通话成功";
            }
            int duration = jsonObject.getInt("duration");
            customerInfo.setAvatarUrl("" + duration);
            customerInfo.setTag("" + callStatus);// 通话是否成功
            tmpCustomerInfos.add(customerInfo);
        }
        return tmpCustomerInfos;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public void showRecords(List<CustomerInfo> recordses) {
        this.records = recordses;
        notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean newQuery) {
        // A new query always restarts at page 1; an append past the last known page sends 101
        // instead of a request.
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
        NameValuePair type = new BasicNameValuePair("type", "1");
        // extraParams, when set, replace customId and clueId entirely; otherwise the first
        // positive value of customId, then clueId, is sent.
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                NameValuePair nameValuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                params.add(nameValuePair);
            }

        } else if (customId > 0) {
            params.add(new BasicNameValuePair("customId", "" + customId));
        } else if (clueId > 0) {
            params.add(new BasicNameValuePair("clueId", "" + clueId));
        }
        // objectId and dataId are always sent, and when never set, string concatenation sends the
        // text "null".
        params.add(new BasicNameValuePair("objectId", "" + objectId));
        params.add(new BasicNameValuePair("dataId", "" + dataId));
        params.add(pageSizePair);
        params.add(pageNumPair);
        params.add(type);
        // newQuery travels with the callback, so the reply is parsed either as a replacement or as
        // an append.
        NetUtils.postAsync(ApiConfig.CALL_RECORD_URL, params,new CallRecordCallback(this, newQuery));

    }

    public void setClueId(int clueId) {
        this.clueId = clueId;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item_call, null);
        }
        TextView timeView = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView nameView = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView statusCostView = (TextView) ViewHolder.get(convertView, R.id.tv_status_cost);
        CustomerInfo record = records.get(position);
        timeView.setText(record.getEmail());
        nameView.setText(record.getAddress());
        statusCostView.setText(record.getFormattedRemark());

        // Unanswered calls show only the status in red; others show the formatted cost and the
        // duration in green, and the Integer.parseInt on avatarUrl relies on parseRecords having
        // stored the duration as digits.
        if ("未接通".equals(record.getTag())) {
            statusCostView.setText(record.getTag());
            statusCostView.setTextColor(context.getResources().getColor(R.color.call_red));
        } else {
            statusCostView.setText(record.getFormattedRemark() +"/"+
                    CallUtils.formatDuration(Integer.parseInt(record.getAvatarUrl())));
            statusCostView.setTextColor(context.getResources().getColor(R.color.call_green));
        }
        return convertView;
    }
}
