/*
 * Returns the current selection from AboutCrmListActivity to its caller. The selected items are
 * stored as the groups of selectMaps, which is sent back under CRM_LIST_MAPS together with
 * selectedIndex as itemIndex, and the activity then finishes with RESULT_OK.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReturnCrmListListener implements View.OnClickListener {

	final AboutCrmListActivity activity;

	ReturnCrmListListener(AboutCrmListActivity aboutCrmListActivity) {
		activity = aboutCrmListActivity;
	}

	@Override
    public void onClick(View view) {
        Intent intent = new Intent();
        activity.selectMaps.setGroups(activity.selectedItems);
        intent.putExtra("CRM_LIST_MAPS", activity.selectMaps);
        intent.putExtra("itemIndex", activity.selectedIndex);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
