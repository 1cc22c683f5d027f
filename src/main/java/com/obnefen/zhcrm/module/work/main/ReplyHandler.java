/*
 * Applies the work detail screen's reply-load results. Code 100 carries the server JSON in the
 * message bundle. It first marks matching notices as read, then rebuilds the approval bean, detail
 * view, menu and user ids on page 1 only, and on every page parses the replies into the adapter.
 * Codes 101 and 102 end loading for the last page or for a failure, and 103 refreshes the
 * conversation list and closes the screen.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.bean.ContactInfoBean;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.widget.listview.JYListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ReplyHandler extends Handler
{

    final WorkDetailActivity activity;

    ReplyHandler(WorkDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Set to false below for any page other than 1, then passed to parseReplies along with the
        // JSON.
        boolean firstPage = true;
        switch (message.what)
        {
        case 100:
        {
            Bundle bundle = message.getData();
            try
            {
                // Notices for this object type and dataId are marked read on every code-100
                // message, before the JSON is parsed. dataId is turned into a string by appending
                // it to an empty builder.
                int readCount = DBManager.getInstance().markNoticesRead(0L, activity.objectType, (new StringBuilder()).append(activity.dataId).toString());
                // Only a positive count lowers the unread total stored under "20001" by that count
                // and broadcasts a conversation-list refresh; for example, 3 marked notices lower
                // it by 3.
                if (readCount > 0)
                {
                    DBManager.getInstance().decreaseUnreadCount("20001", readCount);
                    activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
                }
                // A missing or malformed json string throws here, and the catch skips the rest
                // after the read marking above has already happened.
                JSONObject json = new JSONObject(bundle.getString("json"));
                // The header is rebuilt only on page 1; other pages go straight to reply parsing.
                if (json.optInt("page") == 1)
                {
                    activity.approval = new ContactInfoBean();
                    activity.approval.setAddTime(json.optString("addTime"));
                    // userType and myStatus are set only when present, so otherwise the bean keeps
                    // its defaults.
                    if (json.has("userType"))
                        activity.approval.setUserType(json.getInt("userType"));
                    // The object is the screen's type; the status comes from the response further
                    // down.
                    activity.approval.setObjectId(activity.objectType);
                    activity.approval.setWid(json.optString("wid"));
                    activity.approval.setUserId(json.optString("userId"));
                    activity.approval.setUserName(json.optString("userName"));
                    activity.approval.setStatusName(json.optString("statusName"));
                    activity.approval.setRecords(json.optString("records"));
                    activity.approval.setDataTypeName(json.optString("dataTypeName"));
                    activity.approval.setFlowProceId(json.optString("flowProceId"));
                    JSONArray nextNodeUsers = json.optJSONArray("nextNodeUsers");
                    StringBuffer stringbuffer = new StringBuffer();
                    if (nextNodeUsers != null)
                    {
                        // Joins the users with commas and no trailing separator, so ["a","b","c"]
                        // gives "a,b,c". Without the array the field stays unset, and an empty
                        // array gives an empty string.
                        for (int k = 0; k < nextNodeUsers.length(); k++)
                        {
                            stringbuffer.append(nextNodeUsers.getString(k));
                            if (k != nextNodeUsers.length() - 1)
                                stringbuffer.append(",");
                        }

                        activity.approval.setNextNodeUsers(stringbuffer.toString());
                    }
                    activity.approval.setStatus(json.optInt("status"));
                    if (json.has("myStatus"))
                        activity.approval.setMyStatus(json.getInt("myStatus"));
                    activity.renderDetail(json);
                    // The menu is built from the creator and add time parsed above, so it must come
                    // after them.
                    if (!activity.hideAllButtons)
                        activity.showMoreMenu(activity.approval.getUserId(), activity.approval.getAddTime());
                    activity.collectUserIds(json);
                } else
                {
                    firstPage = false;
                }
                activity.records = activity.adapter.parseReplies(json, firstPage, activity.objectType);
                // an empty placeholder keeps the list from being blank
                if (activity.records.size() == 0)
                {
                    activity.records = new ArrayList();
                    activity.records.add(new CustomerRecord());
                }
                activity.adapter.setStatus(activity.objectType);
                activity.adapter.setReplies(activity.records);
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(JYListView.REFRESHING);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            break;
        }
        case 101:
            // Last page reached: the list stops offering bottom loading until a pull-down turns it
            // back on.
            activity.lv_record.setLastLoading(true);
            activity.lv_record.setLoading(JYListView.REFRESHING);
            activity.lv_record.setBottomRefresh(false);
            break;
        case 102:
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(JYListView.REFRESHING);
            break;
        case 103:
            // Refreshes the conversation list before the screen closes.
            activity.getSelf().sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
            activity.finish();
            break;
        default:
            break;
        }
    }
}
