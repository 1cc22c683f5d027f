package com.obnefen.zhcrm.service;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 聊天文件上传结果：成功时记录服务端消息ID和文件ID并标记为已发送，失败时标记为发送失败
 */
class MessageUploadCallback extends com.b.a.c.c {

    final JYChatService service;
    /** 消息的本地时间戳（currMillis） */
    final long start;

    MessageUploadCallback(JYChatService service, long start) {
        this.service = service;
        this.start = start;
    }

    @Override
    public void a(String responseString, Call call, Response response) {
        // These defaults are what a failed or unparsable upload records.
        int status = 0;
        long msgId = 0;
        int fileId = 0;
        try {
            JSONObject json = new JSONObject(responseString);
            // Status becomes 1 only when result equals 1.
            if (json.getInt("result") == 1) {
                status = 1;
                msgId = json.getLong("msgId");
                fileId = json.getInt("fileId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish(status, msgId, fileId);
    }

    @Override
    public void a(Call call, Response response, Exception e) {
        // Records status 0 with zero ids.
        finish(0, 0, 0);
    }

    private void finish(int status, long msgId, int fileId) {
        // The row is found by the local timestamp as a string. sendmsg_result is broadcast whether
        // or not the upload succeeded.
        DBManager.getInstance().updateMessageStatus(status, msgId, "" + start, fileId);
        service.sendBroadcast(new Intent("com.obnefen.zhcrm.sendmsg_result"));
    }
}
