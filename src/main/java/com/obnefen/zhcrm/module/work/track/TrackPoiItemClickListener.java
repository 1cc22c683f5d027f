/*
 * When a POI row is tapped in OutSideSignActivity, checks that a position is known. It then opens
 * AddWorkActivity with a location form field built from the activity's coordinates, the tapped
 * row's label and every row's label.
 */
package com.obnefen.zhcrm.module.work.track;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;
import com.obnefen.zhcrm.module.work.option.AddWorkActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

class TrackPoiItemClickListener implements AdapterView.OnItemClickListener {

    final OutSideSignActivity activity;

    TrackPoiItemClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // (0, 0) is read as no position yet, and Double.MIN_VALUE in either coordinate as a failed
        // location. Both cases stop here with a message and open nothing.
        if (activity.latitude == 0 && activity.longitude == 0) {
            CommonUtils.showInfoMsg("正在获取位置中,请稍后再试");
            return;
        }
        if (activity.latitude == Double.MIN_VALUE || activity.longitude == Double.MIN_VALUE) {
            CommonUtils.showInfoMsg("定位失败,请稍后再试");
            return;
        }
        // Labels are copied in list order, so the same position index picks the matching row from
        // addressList below.
        ArrayList<String> addressList = new ArrayList<>();
        if (activity.addressList != null && activity.addressList.size() > 0) {
            for (int i = 0; i < activity.addressList.size(); i++) {
                addressList.add(activity.addressList.get(i).getLabel());
            }
        }
        Statistic address = activity.addressList.get(position);

        Intent intent = new Intent(activity.getSelf(), AddWorkActivity.class);
        // The form gets the activity's own coordinates, not the POI's, plus the tapped title and
        // the full title list.
        intent.putExtra(
                "AddLayoutBuilder",
                FormField.createLocation("-3", activity.latitude,
                        activity.longitude, address.getLabel(),
                        addressList));
        activity.startActivity(intent);
    }

}
