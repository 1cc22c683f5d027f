/*
 * Inserts a batch of extra FormItem rows into the layout when clicked, then hides the clicked
 * view. A null or empty list shows a "no more items" message and leaves the view visible.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

class ExpandDetailsClickListener implements View.OnClickListener {
    final AddObjectActivity activity;
    final ArrayList items;
    final LinearLayout layout;

    ExpandDetailsClickListener(AddObjectActivity activity, ArrayList items, LinearLayout layout) {
        this.activity = activity;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                FormItem formItem = (FormItem) items.get(i);
                // An index beyond the current child count is appended, otherwise inserted at that
                // index. With 3 children, index 5 appends and index 2 inserts at position 2. The
                // count grows with each item.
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
