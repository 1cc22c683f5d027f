package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A tap on a row: when picking, returns the record (single choice) or toggles it (multi choice,
 * up to choiceNumber); otherwise opens the record's detail (request 300).
 */
class DataListItemClickListener implements AdapterView.OnItemClickListener {

    final DataListActivity activity;

    DataListItemClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header views, so they are subtracted before indexing rows.
        int index = position - activity.lv_record.getHeaderViewsCount();
        // Taps on headers, or on rows past the data such as a footer, give an index out of range
        // and are ignored.
        if (index < 0 || index >= activity.rows.size()) {
            return;
        }
        JSONObject row = activity.rows.get(index);
        if (activity.showCheckbox) {
            // With the helper disabled this is single choice. The tapped record is returned at
            // once and the screen closes.
            if (!activity.selectionHelper.isEnabled()) {
                ArrayList<SelectOption> dataSet = new ArrayList<SelectOption>();
                dataSet.add(new SelectOption(row.optString("Id"), row.optString("DataName")));
                Intent intent = new Intent();
                // itemIndex is echoed back, -1 when the caller gave none.
                intent.putExtra("itemIndex", activity.getIntent().getIntExtra("itemIndex", -1));
                intent.putExtra("dataSet", dataSet);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            ImageView icon = (ImageView) view.findViewById(activity.selectIconId);
            int found = -1;
            // Rows are matched by their "Id" value, not by object identity.
            for (int i = 0; i < activity.selectedRows.size(); i++) {
                if (activity.selectedRows.get(i).optString("Id").equals(row.optString("Id"))) {
                    found = i;
                    break;
                }
            }
            if (found >= 0) {
                activity.selectedRows.remove(found);
                // Deselected rows get the resource from getPageSize and selected rows the one from
                // getPageIndex.
                icon.setImageResource(activity.selectionHelper.getPageSize());
            } else if (activity.selectedRows.size() < activity.choiceNumber) {
                activity.selectedRows.add(row);
                icon.setImageResource(activity.selectionHelper.getPageIndex());
            } else {
                Toast.makeText(activity.getSelf(), "超出可选数量", Toast.LENGTH_LONG).show();
            }
            // The adapter gets the selection so that rows redrawn while scrolling show the right
            // icon.
            activity.listAdapter.setSelectedItems(activity.selectedRows);
        } else {
            Intent intent = new Intent(activity.getSelf(), CommentObjectDetailActivity.class);
            intent.putExtra("objectId", activity.objectId);
            intent.putExtra("dataId", row.optString("Id"));
            // isPublic goes along only when it is "1".
            if ("1".equals(activity.isPublic)) {
                intent.putExtra("isPublic", activity.isPublic);
            }
            activity.startActivityForResult(intent, 300);
        }
    }
}
