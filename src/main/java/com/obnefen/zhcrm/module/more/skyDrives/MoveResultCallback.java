/*
 * Network callback shared by folder actions. It shows the server's msg as a toast, then finishes
 * ChooseFolderActivity with RESULT_OK after a move, or reloads the folder list after any other
 * action.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.app.Activity;
import android.content.Context;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class MoveResultCallback extends NetListener {
    final ChooseFolderActivity activity;
    final String action;

    MoveResultCallback(ChooseFolderActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void netSuccess(NetResponse rs) {
        String msg = rs.json.optString("msg");
        CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) msg);
        // The action string given at construction chooses the branch, compared with equals.
        if (action.equals(ApiConfig.SKY_DRIVE_MOVE_FILE)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.loadFolderList();
        }
    }
}
