package com.obnefen.zhcrm.module.home.main;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.FunctionItem;

import java.util.List;

/**
 * Home function grid: one text cell per item with the item's icon above its title.
 */
class CommonMenuAdapter extends CommonAdapter<FunctionItem> {

    final TabHomePageFragment fragment;

    CommonMenuAdapter(TabHomePageFragment fragment, Context context, List<FunctionItem> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, FunctionItem item, int position) {
        android.widget.TextView text = (android.widget.TextView) holder.findView(R.id.tv_item);
        text.setText(item.getTitle());
        // The icon goes in the top slot. The 0 in the other slots means no drawable on the left,
        // right or bottom.
        text.setCompoundDrawablesWithIntrinsicBounds(0, FunctionItem.iconForFunction(item.getFunctionType()), 0, 0);
    }
}
