package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.home.view.TrackView;
import com.obnefen.zhcrm.module.work.track.OutSideSignActivity;

/**
 * Sign button of the track card: opens the field sign-in screen; its result comes back to the
 * track card through the fragment's onActivityResult.
 */
class TrackSignCallback implements View.OnClickListener {
    final TabHomePageFragment fragment;

    TrackSignCallback(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Started from the fragment so the result reaches the fragment's onActivityResult, which
        // has to pass it to TrackView.handleActivityResult with request code 300.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), OutSideSignActivity.class),
                TrackView.REQUEST_SIGN);
    }
}
