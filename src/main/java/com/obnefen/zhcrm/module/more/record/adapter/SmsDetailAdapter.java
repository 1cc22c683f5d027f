/*
 * Backs a list of per-recipient SMS results for one crId, loaded page by page. setLoading posts
 * the current paging fields with a SmsDetailCallback. That callback calls parseRecords, which
 * updates the paging fields from the response and builds the merged list, then hands the list to
 * the handler. The rows on screen change only when showRecords is later called with that list.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsDetailAdapter extends BaseAdapter implements RecordDataSource {
    private Context context;
    /**
     * Package-visible so SmsDetailCallback can post results and errors to it.
     */
    Handler handler;
    private String crId;

    private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
    /**
     * Kept as text and overwritten by each parsed response, so a refresh sends the last size the
     * server reported.
     */
    private String pageSize = "50";
    private int pageNum = 1;
    /**
     * Starts at 2 so a load-more before any response, with pageNum 1, passes the page check.
     */
    private int pageCount = 2;

    public SmsDetailAdapter(Context context, Handler handler, String crId) {
        this.context = context;
        this.handler = handler;
        this.crId = crId;
    }

    final List<CustomerInfo> parseRecords(JSONObject res, boolean refresh) throws JSONException {
        pageSize = res.getInt("pageSize") + "";
        pageCount = res.getInt("pageCount");
        // pageNum becomes the next page to request. For example, a response for page 3 with
        // pageCount 3 leaves pageNum 4, so the next load-more posts 101 and sends no request. All
        // three fields change before dataList is read, so a response without dataList still moves
        // them.
        pageNum = res.getInt("pageNum") + 1;

        JSONArray arr = res.getJSONArray("dataList");
        List<CustomerInfo> entities = new ArrayList<>();
        // A load-more result starts with a copy of the current records, so it holds every page
        // loaded so far. records itself is left unchanged here.
        if (!refresh) {
            entities.addAll(records);
        }

        for (int i = 0; i < arr.length(); i++) {
            JSONObject c = arr.getJSONObject(i);

            // 单个记录
            CustomerInfo info = new CustomerInfo();

            String company = c.getString("name");
            if (TextUtils.isEmpty(company)) {
                // Rows with an empty name show the mobile number instead.
                company = c.getString("mobile");
            }
            info.setCompany(company);

            // Maps reportStatus to a label: empty gives 提交成功, "0" gives 发送失败, and any other value
            // keeps 发送成功.
            String status = "发送成功";
            String reportStatus = c.getString("reportStatus");
            if (TextUtils.isEmpty(reportStatus)) {
                status = "提交成功";
            } else if ("0".equals(reportStatus)) {
                status = "发送失败";
            }
            info.setTag(status);

            // cost is stored as the text of its double, so 0.05 becomes "0.05" and 1 becomes
            // "1.0". getView shows it through getFormattedRemark.
            info.setRemark(c.getDouble("cost") + "");

            entities.add(info);
        }
        return entities;
    }

    @Override
    public void showRecords(List<CustomerInfo> entities) {
        // Takes the given list as the adapter's data without copying it.
        records = entities;

        this.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean refresh) {
        if (refresh) {
            // A refresh always restarts at page 1 and skips the no-more-pages check.
            pageNum = 1;
        } else {
            if (pageNum > pageCount) {
                // 已无更多页
                handler.sendEmptyMessage(101);
                return;
            }
        }

        List params = new ArrayList<>();
        BasicNameValuePair param_pageSize = new BasicNameValuePair("pageSize", pageSize + "");
        BasicNameValuePair param_pageNum = new BasicNameValuePair("pageNum", pageNum + "");
        BasicNameValuePair param_crId = new BasicNameValuePair("crId", crId);

        params.add(param_pageSize);
        params.add(param_pageNum);
        params.add(param_crId);
        NetUtils.postAsync(ApiConfig.SMS_RECORD_DETAIL, params, new SmsDetailCallback(this, refresh));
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
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in. The ViewHolder stored in
            // the view's tag spares the findViewById calls when the view is reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.record_details_item_sms, null);
            holder = new ViewHolder();

            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerInfo info = records.get(position);
        holder.cost.setText(info.getFormattedRemark());
        holder.status.setText(info.getTag());
        holder.name.setText(info.getCompany());

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView status;
        TextView cost;
    }
}
