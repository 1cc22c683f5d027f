/*
 * Click handler for the refresh button. Unless a load is already running, it spins the button,
 * scrolls the list to the top, and reloads either the vote bars or the individual records,
 * depending on isBarMode.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnefen.zhcrm.R;

import java.util.ArrayList;

class VoteRecordRefreshClickListener implements View.OnClickListener {
    final VoteRecordDetailsActivity activity;

    VoteRecordRefreshClickListener(VoteRecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.loaded) {
            activity.animation = AnimationUtils.loadAnimation(activity, R.anim.refresh);
            v.startAnimation(activity.animation);
            activity.lv_voteRecords.setSelection(0);
            if (activity.isBarMode) {
                // Each reload gets a new list so the callback's appends start from empty instead
                // of adding to the old rows.
                activity.bars = new ArrayList<>();
                activity.loadVoteBars();
            } else {
                activity.records = new ArrayList<>();
                activity.loadVoteRecords();
            }
            // blocks further refreshes until the request finishes
            activity.loaded = !activity.loaded;
        }
    }
}
