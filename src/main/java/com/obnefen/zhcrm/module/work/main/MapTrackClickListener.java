/*
 * Opens the track screen from the map detail screen on any click; it passes no extras and leaves
 * the current screen open.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.work.track.MapTrackActivity;

class MapTrackClickListener
    implements android.view.View.OnClickListener
{

    final MapDetailActivity activity;

    MapTrackClickListener(MapDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, MapTrackActivity.class);
        activity.startActivity(intent);
    }
}
