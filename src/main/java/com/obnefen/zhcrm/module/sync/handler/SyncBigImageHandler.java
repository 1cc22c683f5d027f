/*
 * Decodes a file body from the packet and returns it as the data extra of a sync-big-image-result
 * intent; nothing is written to disk or database here.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.FileBody;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/*下载原图文件消息*/
public class SyncBigImageHandler implements PackHandler {

    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        FileBody code = new FileBody();
        code.read(buffer);
        Intent intent = new Intent("com.obnefen.zhcrm.syncbigimage_result");
        intent.putExtra("data", code);
        return intent;
    }

}
