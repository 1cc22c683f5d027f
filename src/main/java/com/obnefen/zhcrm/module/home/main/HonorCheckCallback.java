/*
 * Handles the response of a honor check started from HonorDialogFragment. When the server's result
 * is "1" and the caller asked to open the wall, it opens HonorWallActivity with the dialog's start
 * and end times.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;

import com.obnefen.zhcrm.module.more.honorwall.HonorWallActivity;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * 返回结果为1且需要时打开荣誉墙
 */
class HonorCheckCallback extends NetListener {

    final HonorDialogFragment fragment;
    final boolean openWall;

    HonorCheckCallback(HonorDialogFragment fragment, boolean openWall) {
        super();
        this.fragment = fragment;
        this.openWall = openWall;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        super.netException(t, strMsg);
    }

    @Override
    public void netSuccess(NetResponse response) {

        JSONObject json = response.json;
        // Any other result, or openWall set to false, leaves the dialog open and starts nothing.
        if (json.optString("result").equals("1")) {
            if (openWall) {
                Intent intent = new Intent(fragment.getActivity(), HonorWallActivity.class);
                intent.putExtra("STARTTIME", fragment.startTime);
                intent.putExtra("ENDTIME", fragment.endTime);
                // The dialog is dismissed before the wall activity is started.
                fragment.dismiss();
                fragment.startActivity(intent);
            }
        }

    }
}
