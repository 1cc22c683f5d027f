/*
 * Receives the reply-list request result for a ReplyListAdapter and copies the paging numbers into
 * the adapter's fields. It reports the outcome to the adapter's handler as a message code: 100
 * with the response JSON, 102 on failure, and 103 when the server sets isExists to 1. The next
 * loadReplies call reads the fields written here.
 */
package com.obnefen.zhcrm.module.work.main.adapter;

import android.os.Bundle;
import android.os.Message;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class ReplyCallback extends NetListener {

    final ReplyListAdapter adapter;

    ReplyCallback(ReplyListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void netException(JSONObject json, String strMsg) {
        try {
            // Only isExists equal to 1 shows the toast with the server msg. Any other case,
            // including a null or malformed json that throws, falls through to code 102.
            if (json.has("isExists")&&json.getInt("isExists") == 1) {
                CommonUtils.showToast(adapter.context, json.getString("msg"));
                adapter.handler.sendEmptyMessage(103);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.handler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse t) {
        try {
            JSONObject map = t.json;
            adapter.totalPages = map.getInt("total");
            // Storing page plus one makes pageNum the next page to request. For page 3 of a total
            // of 3 it becomes 4, so the next non-refresh load stops.
            adapter.pageNum = map.getInt("page") + 1;
            adapter.totalRecords = map.getInt("records");

            Bundle bundle = new Bundle();
            Message msg_list = adapter.handler.obtainMessage();
            msg_list.what = 100;
            bundle.putString("json", map.toString() );
            msg_list.setData(bundle);
            adapter.handler.sendMessage(msg_list);
        } catch (Exception e) {
            adapter.handler.sendEmptyMessage(102);
            e.printStackTrace();

        }

    }

}
