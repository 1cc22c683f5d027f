/*
 * Click handler used by ScheduleListFragment that opens AddScheduleActivity for adding a schedule.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
import android.view.View;

class AddScheduleFragmentClickListener implements View.OnClickListener {
    final ScheduleListFragment fragment;

    AddScheduleFragmentClickListener(ScheduleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AddScheduleActivity.class);
        // Starting through the hosting activity sends the result for request code 1 to the
        // activity's onActivityResult, not the fragment's.
        fragment.getActivity().startActivityForResult(intent, 1);
    }
}
