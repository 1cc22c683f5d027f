/*
 * Reads a session record naming a group (title) and its user ids (remark). For kind 1 it stores
 * that member list and returns a del-group-user intent with the whole record.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.sync.model.SessionInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class DelGroupUserHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        Intent intent = null;
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.read(buffer);
        int kind = sessionInfo.getKind();
        String userIds = sessionInfo.getRemark();
        String groupId = sessionInfo.getTitle();
        // Unlike the add-user handler, other kinds produce no intent at all: the method returns
        // null.
        if (kind == 1) {
            DBManager.getInstance().updateGroupMembers(groupId, userIds);
            intent = new Intent("com.obnefen.zhcrm.del_group_user");
            intent.putExtra("data", sessionInfo);
        }
        return intent;
    }

}
