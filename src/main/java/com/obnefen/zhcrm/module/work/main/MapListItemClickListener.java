/*
 * Lets the user pick one address from the map list and returns it to the caller. Tapping the
 * selected row only deselects it. Tapping another row moves the selection, returns that poiList
 * entry with the caller's itemIndex, and closes the screen.
 */
package com.obnefen.zhcrm.module.work.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;

class MapListItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MapListActivity activity;

    MapListItemClickListener(MapListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TextView addressView = (TextView)view.findViewById(R.id.tv_address);
        if (addressView.isSelected())
        {
            addressView.setSelected(false);
        } else
        {
            if (activity.adapter.getSelectedView() != null)
                activity.adapter.getSelectedView().setSelected(false);
            addressView.setSelected(true);
            Intent intent = new Intent();
            // position indexes poiList directly, so list rows must match poiList entries one to
            // one. itemIndex is echoed back, or -1 when the caller sent none.
            intent.putExtra("name", activity.poiList.get(position));
            intent.putExtra("itemIndex", activity.getIntent().getIntExtra("itemIndex", -1));
            AppLog.log((new StringBuilder("---- itemIndex = ")).append(activity.getIntent().getIntExtra("itemIndex", -1)).toString());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
