/*
 * Backs a paged notice list with the same paging flow as ChatGroupAdapter. loadPage also sends a
 * fixed customId of 0, and NoticeCallback runs parseNoticeList and posts the result to the
 * Handler. The Handler's owner is expected to call setItems, which swaps the list and redraws.
 * getView renders each notice with its time, name, sender line and read marker. When the list
 * holds a single CountBadge with a count of 0, getView returns a full-size placeholder image
 * instead of a row.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.CountBadge;
import com.obnefen.zhcrm.bean.NoticeMessage;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter implements MessageDataSource {

    private List<Serializable> items = new ArrayList<Serializable>();

    private String pageSize = "50";
    private int pageNum = 1;
    /**
     * Starts at 2 so the first non-refresh load goes through before a reply sets the real count.
     */
    private int pageCount = 2;

    Handler handler;

    private Context context;

    public NoticeAdapter(Context c, Handler handler) {
        this.handler = handler;
        context = c;
    }

    /**
     * Returns a new list without touching items; a missing paging key or dataList throws
     * JSONException. Example: pageNum 2 with pageCount 2 sets pageNum to 3, so the next
     * non-refresh loadPage sends what=101 instead of requesting.
     */
    List<Serializable> parseNoticeList(JSONObject jsonObject, boolean isRfresh) throws JSONException {

        pageSize = jsonObject.getInt("pageSize") + "";
        pageCount = jsonObject.getInt("pageCount");
        pageNum = jsonObject.getInt("pageNum") + 1;

        JSONArray array = jsonObject.getJSONArray("dataList");
        List<Serializable> list = new ArrayList<>();
        // A refresh drops the old rows; otherwise the new notices follow copies of the current
        // ones.
        if (!isRfresh) {
            list.addAll(items);
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsObj = array.getJSONObject(i);
            list.add(new NoticeMessage().fromJson(jsObj));
        }
        return list;
    }


    @Override
    public Serializable getEntry(int pos) {
        return items.get(pos);
    }

    @Override
    public void setItems(List<Serializable> list) {
        this.items = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void loadPage(boolean refresh, HashMap<String, String> fields) {

        // A refresh restarts at page 1; past the last page an empty what=101 is sent and no
        // request is made.
        if (refresh) {
            pageNum = 1;
        } else if (pageNum > pageCount) {
            handler.sendEmptyMessage(101);
            return;
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageSize", "" + pageSize));
        list.add(new BasicNameValuePair("pageNum", "" + pageNum));
        list.add(new BasicNameValuePair("customId", "" + 0));

        NetUtils.postAsyncNoProgress(ApiConfig.NOTICE_LIST_URL, list, new NoticeCallback(this, refresh));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A one-element list may hold a CountBadge instead of a NoticeMessage, so that case is
        // checked before the cast below.
        if (items.size() == 1) {


            // A zero-count badge yields a new placeholder ImageView that fills the list, built
            // fresh on every call.
            if (items.get(0) instanceof CountBadge
                    && ((CountBadge) items.get(0)).getCount() == 0) {
                ImageView imageView = new ImageView(context);
                imageView.setClickable(true);
                imageView.setImageResource(R.drawable.icon_work_null_bg);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT));
                return imageView;
            } else {
                // A single real item always gets a freshly inflated row, because the recycled view
                // could be the placeholder ImageView, which has none of the row's child views.
                v = View.inflate(context, R.layout.v5_item_notice, null);
            }
        }
        if (v == null) {
            v = View.inflate(context, R.layout.v5_item_notice, null);
        }

        // Every other entry must be a NoticeMessage, or this cast throws.
        NoticeMessage notice = (NoticeMessage) items.get(position);

        TextView tv_time = ViewHolder.getView(v, R.id.tv_time);
        TextView tv_title = ViewHolder.getView(v, R.id.tv_title);
        ImageView tv_red = ViewHolder.getView(v, R.id.tv_red);
        TextView tv_content = ViewHolder.getView(v, R.id.tv_send_name);

        // Drops the last 3 characters of addTime, so a 19-character string shows its first 16.
        // Strings of 11 characters or fewer leave tv_time unchanged.
        if (notice.getAddTime().length() > 11) {
            tv_time.setText(notice.getAddTime().substring(0, notice.getAddTime().length() - 3) + "");
        }
        // tv_title receives the user name, and tv_send_name receives the notice title after a
        // sender label.
        tv_title.setText(notice.getUserName().trim());
        tv_content.setText("发送人：" + notice.getTitle());

        // Any flag other than 1 counts as unread and shows the red marker with fontColor_1.
        if (notice.getReadFlag() == 1) {
            // 0-未读；1-已读
            tv_red.setVisibility(View.INVISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.fontColor_2));
        } else {
            tv_title.setTextColor(context.getResources().getColor(R.color.fontColor_1));
            tv_red.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
