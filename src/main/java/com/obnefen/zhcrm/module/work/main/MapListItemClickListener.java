package com.obnefen.zhcrm.module.work.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;

/**
 * Picks an address from the list and returns it to the caller.
 */
class MapListItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MapListActivity activity;

    MapListItemClickListener(MapListActivity maplistactivity)
    {
        activity = maplistactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        TextView textview = (TextView)view.findViewById(R.id.tv_address);
        // Tapping a selected row just deselects it and returns nothing.
        if (textview.isSelected())
        {
            textview.setSelected(false);
        } else
        {
            // Only the adapter's tracked convert view is deselected before the new choice is
            // marked.
            if (activity.adapter.getSelectedView() != null)
                activity.adapter.getSelectedView().setSelected(false);
            textview.setSelected(true);
            Intent intent = new Intent();
            intent.putExtra("name", activity.poiList.get(i));
            // The caller's itemIndex is echoed back, -1 when none was given, so it can tell which
            // entry the name belongs to.
            intent.putExtra("itemIndex", activity.getIntent().getIntExtra("itemIndex", -1));
            AppLog.log((new StringBuilder("---- itemIndex = ")).append(activity.getIntent().getIntExtra("itemIndex", -1)).toString());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
