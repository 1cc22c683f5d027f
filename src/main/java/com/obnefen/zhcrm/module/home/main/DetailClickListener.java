package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.saleschart.SaleChartListActivity;
import com.obnefen.zhcrm.module.more.schedule.ScheduleManageActivity;
import com.obnefen.zhcrm.module.work.checkin.CheckAttendActivity;
import com.obnefen.zhcrm.module.work.track.TrackQueryActivity;

/**
 * Bottom button of a home card: opens the records behind the card of the given type (1 check-in,
 * 4 schedule, -1 track, any other type a sales chart card).
 */
class DetailClickListener implements View.OnClickListener {
    final TabHomePageFragment fragment;
    final int type;

    DetailClickListener(TabHomePageFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Here -1 means the track card, while in the card requests -1 means every card.
        if (type == 1) {
            intent = new Intent(fragment.getActivity(), CheckAttendActivity.class);
        } else if (type == 4) {
            intent = new Intent(fragment.getActivity(), ScheduleManageActivity.class);
        } else if (type == -1) {
            intent = new Intent(fragment.getActivity(), TrackQueryActivity.class);
        } else {
            // Any type not matched above, including 2, opens the sales chart list.
            intent = new Intent(fragment.getActivity(), SaleChartListActivity.class);
        }
        fragment.startActivity(intent);
    }
}
