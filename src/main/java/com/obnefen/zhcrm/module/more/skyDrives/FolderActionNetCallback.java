/*
 * On success of a folder request started by CreateFolderListener, shows the server's msg, sets
 * RESULT_OK on that listener's activity and finishes it, so the screen that launched it receives
 * the result.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.app.Activity;
import android.content.Context;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class FolderActionNetCallback extends NetListener {
    final CreateFolderListener owner;

    FolderActionNetCallback(CreateFolderListener l) {
        owner = l;
    }

    @Override
    public void netSuccess(NetResponse response) {
        CommonUtils.showToast((Context) owner.activity.getSelf(), (CharSequence) response.json.optString("msg"));
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }
}
