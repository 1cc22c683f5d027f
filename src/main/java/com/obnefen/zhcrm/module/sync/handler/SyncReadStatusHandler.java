/*
 * Decodes a list of read receipts, marks the matching messages read in the database, and returns a
 * sync-read-status intent carrying the decoded list.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.MsgRecordList;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 消息已读回执
 */
public class SyncReadStatusHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        MsgRecordList code = new MsgRecordList();
        code.readFrom(buffer);
        // An empty list skips the database call, but the intent is still returned.
        if (code.getCount() > 0) {
            DBManager.getInstance().markMessagesRead(code.getRecords());
        }
        Intent intent = new Intent("com.obnefen.zhcrm.syncreadstatus_result");
        intent.putExtra("data", code);
        return intent;
    }

}
