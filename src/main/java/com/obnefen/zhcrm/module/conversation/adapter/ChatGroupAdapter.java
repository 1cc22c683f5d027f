/*
 * Backs a paged list of chat groups. loadPage posts the page size and page number to the
 * chat-group list endpoint, and ChatGroupCallback passes the JSON reply to parseList. The merged
 * list goes to the supplied Handler, not straight into the adapter, so the Handler's owner must
 * hand it to setItems, which replaces the rows and redraws. parseList rewrites the paging fields
 * from every reply, so each later non-refresh loadPage asks for the page after the last one
 * received. getView draws one row per group and adds a section header wherever the group type
 * differs from the row above.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.ChatGroup;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.data.DBManager;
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

public class ChatGroupAdapter extends BaseAdapter implements MessageDataSource {

    /**
     * Current rows; getView casts every entry to ChatGroup, so only ChatGroup objects may be
     * placed here.
     */
    private List<Serializable> items = new ArrayList<Serializable>();

    /**
     * Package-visible so ChatGroupCallback can post parsed results to it.
     */
    Handler handler;

    private Context context;

    private String pageSize = "50";

    private int pageNum = 1;

    /**
     * Starts at 2 so the first non-refresh load passes the pageNum > pageCount check before any
     * reply has set the real count.
     */
    private int pageCount = 2;

    public ChatGroupAdapter(Context c, Handler handler) {
        this.handler = handler;
        context = c;
    }

    /**
     * Builds a new list and leaves items untouched; the caller decides when to install it. A
     * missing pageSize, pageCount, pageNum or dataList key throws JSONException, and the paging
     * fields may already be partly updated. Example: a reply with pageNum 3 and pageCount 5 sets
     * pageNum to 4, so the next load asks for page 4; after page 5 arrives pageNum becomes 6,
     * which is above 5, and loadPage stops asking.
     */
    List<Serializable> parseList(JSONObject jsonObject, boolean isRfresh) throws JSONException {

        pageSize = jsonObject.getInt("pageSize") + "";
        pageCount = jsonObject.getInt("pageCount");
        // Stores the next page to request, hence the +1.
        pageNum = jsonObject.getInt("pageNum") + 1;

        JSONArray array = jsonObject.getJSONArray("dataList");
        List<Serializable> list = new ArrayList<Serializable>();
        // On a refresh the old rows are dropped; otherwise the new page is appended after copies
        // of the current rows.
        if (!isRfresh) {
            list.addAll(items);
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsObj = array.getJSONObject(i);
            list.add(new ChatGroup().fromJson(jsObj));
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

        // A refresh always restarts at page 1. Otherwise, once past the last page, it sends an
        // empty message with what=101 and makes no request.
        if (refresh) {
            pageNum = 1;
        } else if (pageNum > pageCount) {
            handler.sendEmptyMessage(101);
            return;
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageSize", "" + pageSize));
        list.add(new BasicNameValuePair("pageNum", "" + pageNum));

        NetUtils.postAsyncNoProgress(ApiConfig.CHAT_GROUP_LIST_URL, list, new ChatGroupCallback(this, refresh));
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

        if (v == null) {
            v = View.inflate(context, R.layout.v5_item_chatgroup, null);
        }

        // A ClassCastException is thrown here if a non-ChatGroup entry was set.
        ChatGroup group = (ChatGroup) items.get(position);

        TextView top = ViewHolder.getView(v, R.id.tv_top);
        TextView tv_group = ViewHolder.getView(v, R.id.tv_group);
        // Hidden first because a recycled view may still show a header from an earlier row.
        top.setVisibility(View.GONE);

        // The first row never gets a header. Example: types 0, 0, 1 put a header only on row 2,
        // with the label for type 1.
        if (position != 0) {
            if (group.getGroupType() != ((ChatGroup) items.get(position - 1)).getGroupType()) {
                top.setVisibility(View.VISIBLE);

                // Type 0 gets one label and any other type gets the other.
                top.setText(group.getGroupType() == 0 ? "群组" : "企业群");
            }
        }

        // For type 1 the count comes from DBManager.countContacts(), not from the member ids.
        if (group.getGroupType() == 1) {
            tv_group.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_company, 0, 0, 0);
            tv_group.setText(group.getGroupName() + "(" + DBManager.getInstance().countContacts() + ")");
        } else {
            tv_group.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_chat, 0, 0, 0);
            DBManager dbManager = DBManager.getInstance();

            // An unnamed group is titled from its members' user names, cut to 10 characters plus
            // "..." when longer. The count is the number of comma-separated member ids, so "a,b,c"
            // shows (3).
            if (TextUtils.isEmpty(group.getGroupName())) {
                String[] names = dbManager.getNamesByUser(group.getMemberIds());
                String name = dbManager.buildGroupName(names);
                if (name.length() > 10) {
                    tv_group.setText(name.substring(0, 10) + "..." + "(" + group.getMemberIds().split(",").length + ")");
                } else {
                    tv_group.setText(name + "(" + group.getMemberIds().split(",").length + ")");
                }
            } else {
                // A string made only of commas splits to zero elements, so such a group shows its
                // name without a count.
                if (!TextUtils.isEmpty(group.getMemberIds()) && group.getMemberIds().split(",").length > 0) {
                    tv_group.setText(group.getGroupName() + "(" + group.getMemberIds().split(",").length + ")");
                } else {
                    tv_group.setText(group.getGroupName());
                }
            }
        }

        return v;
    }
}
