/*
 * Binds each HomeItem into a row: CommonAdapter calls convert for each position, and convert hands
 * off to bindItem, which sets the icon and label.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

class HomeItemAdapter extends CommonAdapter<HomeItem> {

    final AddHomeFragment fragment;
    HomeItemAdapter(AddHomeFragment fragment,Context context, List<HomeItem> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.fragment=fragment;
    }
    @Override
    public void convert(ViewHolder holder,HomeItem booth,final int position) {
        bindItem(holder, booth, position);
    }
    public void bindItem(ViewHolder holder,HomeItem booth,final int position) {
        // The integer code is turned into a string before the icon lookup, so code 3 is looked up
        // as "3".
        holder.setImageResource(R.id.iv_img, HomeUtils.getAddIcon("" + booth.getCode()));
        holder.setText(R.id.tv_show_text,booth.getText());
    }
}
