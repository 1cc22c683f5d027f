/*
 * Decodes a member record from the packet. The title is the group id and the remark is the user
 * ids. When its kind is 1, an invite conversation is saved and a create-group-talk intent carries
 * both values.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.MemberInfo;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/*建群*/
public class CreateGroupTalkHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        Intent intent = null;
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.read(buffer);
        String groupId = memberInfo.getTitle();
        String userids = memberInfo.getRemark();
        int kind = memberInfo.getKind();

        // For any kind other than 1, nothing is saved and the method returns null, so callers must
        // accept a null intent.
        if (kind == 1) {
            DBManager.getInstance().saveConversation(ChatMessage.createInvite(groupId, userids, ""));
            intent = new Intent("com.obnefen.zhcrm.create_group_talk");
            intent.putExtra("groupid", groupId);
            intent.putExtra("userids", userids);
        }

        return intent;
    }
}
