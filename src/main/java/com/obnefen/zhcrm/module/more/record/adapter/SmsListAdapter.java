/*
 * Backs a list of sent SMS batches, requested page by page from RECORD_LIST with type 3.
 * setLoading posts the paging fields with a SmsListCallback. That callback calls parseRecords,
 * which turns each batch into a CustomerInfo and returns the merged list, and then posts it to the
 * handler. The shown rows change only when showRecords receives that list. The paging fields are
 * shared by setLoading and parseRecords and move only when a response parses.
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

public class SmsListAdapter extends BaseAdapter implements RecordDataSource {
    private Context context;
    /**
     * Package-visible so SmsListCallback can post to it.
     */
    Handler handler;

    private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
    private String pageSize = "50";
    private int pageNum = 1;
    /**
     * Starting at 2 lets a load-more before any response pass the page check.
     */
    private int pageCount = 2;

    public SmsListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    final List<CustomerInfo> parseRecords(JSONObject res, boolean refresh) throws JSONException {
        pageSize = res.getInt("pageSize") + "";
        pageCount = res.getInt("pageCount");
        // pageNum becomes the next page to ask for. A response for page 2 with pageCount 2 leaves
        // pageNum 3, so the following load-more posts 101 without a request. These fields are
        // updated before dataList is read.
        pageNum = res.getInt("pageNum") + 1;

        JSONArray arr = res.getJSONArray("dataList");
        List<CustomerInfo> entities = new ArrayList<>();
        // A load-more copies the current records in first, so earlier pages stay ahead of the new
        // ones.
        if (!refresh) {
            entities.addAll(records);
        }

        for (int i = 0; i < arr.length(); i++) {
            JSONObject c = arr.getJSONObject(i);

            // 单个记录
            CustomerInfo info = new CustomerInfo();
            info.setCustomerId(c.getInt("id"));
            info.setTotal(c.getInt("totalCount"));
            info.setDone(c.getInt("successCount"));
            // Newlines are stripped from the content text.
            info.setNickname(c.getString("content").replace("\n", ""));

            String company = "";
            String data = c.getString("data");
            // data is a comma-separated list of entries, each either plain text or parts joined by
            // "/". starCount is the number of entries, so an empty data string still counts 1.
            String[] mobilex = data.split(",");

            // Any exception inside this loop is swallowed by the empty catch. company keeps the
            // entries added before the failure, and starCount stays as already set.
            try {
                info.setStarCount(mobilex.length);
                for (int j = 0; j < mobilex.length; j++) {
                    String mobile = mobilex[j];
                    if (mobile.indexOf("/") != -1) {
                        // Only the part before "/" is kept. If that part is empty and there are
                        // exactly two parts, the part after "/" is used. For example,
                        // "A/138,/139,150" builds ",A,139,150".
                        String[] s = mobile.split("/");

                        company = company + "," + s[0];
                        if (TextUtils.isEmpty(s[0]) && s.length == 2) {
                            company += s[1];
                        }
                    } else {
                        company = company + "," + mobile;
                    }
                }
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(company)) {
                // Drops the leading comma that every entry adds, so ",A,139,150" becomes
                // "A,139,150". Empty data builds "," here and ends as "".
                company = company.substring(1);
            }

            info.setCompany(company);
            info.setEmail(c.getString("contactTime"));

            entities.add(info);
        }
        return entities;
    }

    @Override
    public void showRecords(List<CustomerInfo> entities) {
        // The list from parseRecords replaces the data as is, without copying.
        records = entities;

        this.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean refresh) {
        if (refresh) {
            // A refresh resets to page 1 and always sends a request.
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
        BasicNameValuePair param_type = new BasicNameValuePair("type", "3"); //短信

        params.add(param_pageSize);
        params.add(param_pageNum);
        params.add(param_type);
        NetUtils.postAsync(ApiConfig.RECORD_LIST, params, new SmsListCallback(this, refresh));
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
            // A row is inflated only when there is no recycled view. The ViewHolder in the view's
            // tag avoids repeating the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item_sms, null);
            holder = new ViewHolder();

            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.successRate = (TextView) convertView.findViewById(R.id.tv_successRate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerInfo info = records.get(position);
        holder.time.setText(info.getEmail()); //暂时使用email保存时间
        holder.name.setText(info.getCompanyWithStars());
        holder.content.setText(info.getNickname());
        holder.successRate.setText(info.getProgressSpan());

        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView name;
        TextView content;
        TextView successRate;
    }
}
