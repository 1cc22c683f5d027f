package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.WorkPresenter;

/**
 * Shortcut of the home function grid: opens the list of the object the item stands for.
 */
class FunctionItemClickListener implements AdapterView.OnItemClickListener {
    final TabHomePageFragment fragment;

    FunctionItemClickListener(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fragment.functionItems directly, so that list must be the one backing
        // the grid and in the same order.
        FunctionItem item = fragment.functionItems.get(position);
        Intent intent = new Intent(fragment.getActivity(), DataTemplateActivity.class);
        // The function type is sent as the object id, as a string.
        intent.putExtra("objectId", String.valueOf(item.getFunctionType()));
        intent.putExtra("ClassName", WorkPresenter.class);
        fragment.startActivity(intent);
    }
}
