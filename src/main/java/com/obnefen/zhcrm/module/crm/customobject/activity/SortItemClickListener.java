package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.filtrate.Terms;

/**
 * Picks a category: it is kept under the list's terms key, shown in the header, and the list is
 * loaded again. The customer group filter only applies to category "-1".
 */
class SortItemClickListener implements AdapterView.OnItemClickListener {

    final DataListActivity activity;

    SortItemClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Terms terms = activity.termsList.get(position);
        activity.termsId = terms.getId();
        // commit() writes synchronously, so the chosen category is stored under this list's
        // termsCacheKey before the list reloads.
        UserPreferences.getUserPreferences().edit().putString(activity.termsCacheKey, activity.termsId).commit();
        activity.order_by_new.setText(terms.getName());
        activity.termsAdapter.notifyDataSetChanged();
        // Only object "5" has the MyCustomerGroupId sub menu. It is shown for category "-1" and
        // hidden for every other category.
        if ("5".equals(activity.objectId)) {
            activity.menuView.setSubMenuVisibleByFiledName("MyCustomerGroupId", "-1".equals(activity.termsId));
        }
        activity.hideSortList();
        activity.reloadList();
    }
}
