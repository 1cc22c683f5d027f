/*
 * Callback that loads a schedule's detail and one page of replies into ScheduleDetailActivity. On
 * success it stores the paging state, rebinds the header with the schedule data and the reply
 * count, parses and shows the reply records with the refresh flag, then posts message 1 to
 * refreshHandler. A server error with result 0 shows its message, broadcasts a conversation-list
 * refresh and closes the screen. Any other failure only stops the list's loading state.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class RecordListCallback extends NetListener {
    final ScheduleDetailActivity activity;
    final boolean refresh;

    RecordListCallback(ScheduleDetailActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(JSONObject json, String info) {
        super.netException(json, info);
        try {
            // getInt throws when result is missing; the catch then falls through to the loading
            // reset below.
            int result = json.getInt("result");
            if (result == 0) {
                CommonUtils.showToast(activity, json.getString("msg"));
                activity.getSelf().sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
                activity.finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse data) {
        try {
            activity.lv_record.setLoading(2);
            AppLog.e("ScheduleDetailActivity", data.json.toString());
            JSONObject json = data.json;
            JSONObject content = json.getJSONObject("data");
            activity.totalPages = json.optInt("total");
            // pageNum is set to the page after the returned one, for example page 2 gives 3.
            activity.pageNum = json.optInt("page") + 1;
            activity.bindScheduleHeader(content, activity.headerView);
            TextView tv_answerType = (TextView) activity.headerView.findViewById(R.id.tv_answerType);
            tv_answerType.setText("回复 (" + json.optInt("records") + ")");
            ArrayList<CustomerRecord> records = activity.parseReplies(json, refresh);
            activity.showReplies(records, refresh);
            Message message = activity.refreshHandler.obtainMessage();
            message.what = 1;
            activity.refreshHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while parsing or binding still clears the loading state, so the list does
            // not stay in loading.
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(2);
        }
    }
}
