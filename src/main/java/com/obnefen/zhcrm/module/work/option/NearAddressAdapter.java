/*
 * Fills each row of the nearby-address list from a Statistic item, putting its label in the
 * address text and its unit in the second text view.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;

import java.util.List;

class NearAddressAdapter extends CommonAdapter {

    final NearAddressActivity activity;

    NearAddressAdapter(NearAddressActivity activity, Context context, List<Statistic> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    public void bindAddressItem(ViewHolder viewHolder, Statistic info, int position) {
        viewHolder.setText(R.id.tv_address, info.getLabel());
        viewHolder.setText(R.id.tv_stress, info.getUnit());
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        // convert casts every item to Statistic, so the data list must hold only Statistic objects
        // or binding throws ClassCastException.
        bindAddressItem(holder, (Statistic) o, position);
    }
}
