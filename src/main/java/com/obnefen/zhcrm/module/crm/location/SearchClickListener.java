/*
 * Handles the back and search buttons of SearchAddressActivity: back closes it without setting a
 * result, search scrolls the list to the top and runs searchPoi on the box's current text.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.view.View;

import com.obnefen.zhcrm.R;

class SearchClickListener implements View.OnClickListener {
    final SearchAddressActivity activity;

    SearchClickListener(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_search:
                //搜索重置下，listview指向第一项的定义
                activity.lv_addr_list.setSelection(0);
                String keyWord = activity.et_search.getText().toString();
                activity.searchPoi(keyWord);
                break;
        }
    }
}
