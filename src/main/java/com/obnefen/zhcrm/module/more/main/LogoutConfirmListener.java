/*
 * On logout confirmation, marks the socket as not ready and the user as logged out. It sends a
 * global needlogout broadcast and a local clearTask broadcast, opens GuideActivity_v5 with
 * isFromApp set to true, and finishes the host activity.
 */
package com.obnefen.zhcrm.module.more.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.module.launch.GuideActivity_v5;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final TabMoreFragment fragment;

    LogoutConfirmListener(TabMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SocketApi.getInstance().setReady(false);
        UserPreferences.setLogin(false);
        fragment.getActivity().sendBroadcast(new Intent("com.obnefen.zhcrm.needlogout"));
        ((HomeActivity_v5) fragment.getActivity()).sendLocalBroadcast(new Intent("com.obnefen.zhcrm.clearTask"));
        Intent intent = new Intent(fragment.getActivity(), GuideActivity_v5.class);
        intent.putExtra("isFromApp", true);
        fragment.startActivity(intent);
        // finish runs after startActivity, so the guide screen is launched before the host
        // activity closes.
        fragment.getActivity().finish();
    }
}
