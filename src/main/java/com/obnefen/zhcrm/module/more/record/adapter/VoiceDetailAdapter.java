/*
 * Backs a list of per-recipient voice call results for one crId, loaded page by page from
 * VOICE_RECORD_DETAIL. setLoading posts the paging fields with a VoiceDetailCallback. That
 * callback calls parseRecords, which updates the paging state and merges the new page, and then
 * posts the list to the handler. showRecords swaps the list in and redraws. getView reads the
 * duration text back out of avatarUrl and formats it with CallUtils.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDetailAdapter extends BaseAdapter implements RecordDataSource {
    private Context context;
    /**
     * Package-visible so VoiceDetailCallback can post to it.
     */
    Handler handler;
    private String crId;

    private List<CustomerInfo> records = new ArrayList<CustomerInfo>();
    private String pageSize = "50";
    private int pageNum = 1;
    /**
     * Starts at 2 so a first load-more with pageNum 1 passes the page check.
     */
    private int pageCount = 2;

    public VoiceDetailAdapter(Context context, Handler handler, String crId) {
        this.context = context;
        this.handler = handler;
        this.crId = crId;
    }

    final List<CustomerInfo> parseRecords(JSONObject res, boolean refresh) throws JSONException {
        pageSize = res.getInt("pageSize") + "";
        pageCount = res.getInt("pageCount");
        // pageNum becomes the next page to request. Page 4 with pageCount 4 leaves 5, so the next
        // load-more posts 101 and sends no request. All three fields change before dataList is
        // read.
        pageNum = res.getInt("pageNum") + 1;

        JSONArray arr = res.getJSONArray("dataList");
        List<CustomerInfo> entities = new ArrayList<>();
        // A load-more starts from a copy of the current records, keeping every earlier page in the
        // returned list.
        if (!refresh) {
            entities.addAll(records);
        }

        for (int i = 0; i < arr.length(); i++) {
            JSONObject c = arr.getJSONObject(i);

            // 单个记录
            CustomerInfo info = new CustomerInfo();

            info.setNickname(c.getString("content")); //内容
            info.setAvatarUrl(c.getString("duration")); //暂时使用avatarUrl保存时长

            String company = c.getString("name");
            // An empty name falls back to the mobile number.
            if (TextUtils.isEmpty(company)) {
                company = c.getString("mobile");
            }
            info.setCompany(company);


            // Maps submitStatus to a label. 0 and 1 both give 已提交, 2 gives 发送成功, 3 gives 发送失败, and
            // 4 gives 未接听. Any other value, such as 5 or -1, also gives 发送失败.
            int submitStatus = c.getInt("submitStatus");
            if (submitStatus == 0) {
                info.setTag("已提交");
            } else if (submitStatus == 1) {
                info.setTag("已提交");
            } else if (submitStatus == 2) {
                info.setTag("发送成功");
            } else if (submitStatus == 3) {
                info.setTag("发送失败");
            } else if (submitStatus == 4) {
                info.setTag("未接听");
            } else {
                info.setTag("发送失败");
            }

            // cost is stored as the text of its double, so 0.2 becomes "0.2" and 3 becomes "3.0".
            // getView shows it through getFormattedRemark.
            info.setRemark(c.getDouble("cost") + "");

            entities.add(info);
        }
        return entities;
    }

    @Override
    public void showRecords(List<CustomerInfo> entities) {
        records = entities;

        this.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean refresh) {
        if (refresh) {
            // A refresh restarts at page 1 and skips the no-more-pages check.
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
        NetUtils.postAsync(ApiConfig.VOICE_RECORD_DETAIL, params, new VoiceDetailCallback(this, refresh));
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
            // A row is inflated only without a recycled view. The ViewHolder kept in the tag
            // spares the lookups on reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.record_details_item_voice, null);
            holder = new ViewHolder();

            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerInfo info = records.get(position);
        holder.cost.setText(info.getFormattedRemark());
        holder.status.setText(info.getTag());
        holder.name.setText(info.getCompany());
        // The duration text stored by parseRecords must be an integer string, or Integer.parseInt
        // throws NumberFormatException while this row is bound.
        holder.duration.setText(CallUtils.formatDuration(Integer.parseInt(info.getAvatarUrl())));

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView status;
        TextView duration;
        TextView cost;
    }
}
