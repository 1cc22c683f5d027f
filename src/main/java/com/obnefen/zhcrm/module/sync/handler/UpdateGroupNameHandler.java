/*
 * Decodes a group-name update from the packet and returns an update-group-name intent carrying it
 * as the data extra; the handler itself changes no stored group.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.GroupNameUpdate;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/*修改群名*/
public class UpdateGroupNameHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        Intent intent;
        GroupNameUpdate uodate = new GroupNameUpdate();
        uodate.readFrom(buffer);
        intent = new Intent("com.obnefen.zhcrm.update_group_name");
        intent.putExtra("data", uodate);
        return intent;
    }
}
