/*
 * Clicking adds the listed FormItem rows to the layout and then hides the clicked view, so the
 * expansion happens once. A null or empty list only shows a "no more items" message.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

class ExpandFieldsClickListener implements View.OnClickListener {

    final AddObjectActivity activity;
    final ArrayList items;
    final LinearLayout layout;

    ExpandFieldsClickListener(AddObjectActivity activity, ArrayList items, LinearLayout layout) {
        this.activity = activity;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                FormItem formItem = (FormItem) items.get(i);
                // Each item is placed by its own index. An index past the child count, such as 4
                // with 2 children, is appended; an index of 1 inserts at position 1. Each insert
                // raises the count for the next item.
                if (formItem.index > layout.getChildCount()) {
                    formItem.addToLayout(layout, activity.getSelf());
                } else {
                    formItem.addViewAt(layout, activity.getSelf(), formItem.index);
                }
            }
            view.setVisibility(View.GONE);
        } else {
            CommonUtils.showInfoMsg("没有更多条目！");
        }
    }
}
