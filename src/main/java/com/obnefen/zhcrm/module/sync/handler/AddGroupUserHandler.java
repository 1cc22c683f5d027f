/*
 * Reads a session record from the packet, saves a group's member list when its kind is 1, and
 * always returns an add-group-user intent.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.sync.model.SessionInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class AddGroupUserHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        Intent intent;
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.read(buffer);
        int kind = sessionInfo.getKind();
        String userIds = sessionInfo.getRemark();
        String groupId = sessionInfo.getTitle();
        intent = new Intent("com.obnefen.zhcrm.add_group_user");
        // Only kind 1 writes to the database. Any other kind still yields an intent, but its
        // groupId extra is the empty string.
        if (kind == 1) {
            DBManager.getInstance().updateGroupMembers(groupId, userIds);
            intent.putExtra("groupId", groupId);
        } else {
            intent.putExtra("groupId", "");
        }
        return intent;
    }
}
