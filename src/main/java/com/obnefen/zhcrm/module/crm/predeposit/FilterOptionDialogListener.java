/*
 * Handles the choice between picking people and picking departments for a filter in
 * FilterOptionActivity. Each choice opens a selector preloaded with the ids already chosen in that
 * filter, with its own request code so the activity can tell the replies apart.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.module.crm.predeposit.filter.UserOfficeFilter;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;

class FilterOptionDialogListener implements DialogInterface.OnClickListener{
	
	final FilterOptionActivity activity;
	/**
	 * Key into activity.filterMap of the filter this dialog edits.
	 */
	final int position;
	FilterOptionDialogListener (FilterOptionActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 // Item 0 opens the contacts selector with request code 1. Item 1 opens the department
		 // selector with request code 2. Any other index does nothing.
		 switch (which) {
         case 0:
             Intent intent = new Intent(activity.getSelf(),
                     SelectContactsActivity.class);
             intent.putExtra("isShowAllNumber", false);
             intent.putExtra("showType", 106);
             intent.putExtra("isShowPosition", false);
             intent.putExtra("dataLevel", 0);
             // The filter stored under position must be a UserOfficeFilter, or this cast throws
             // ClassCastException. Its selected ids become the selector's initial checks.
             intent.putExtra("defaultCheckSet",
                     ((UserOfficeFilter) activity.filterMap.get(position))
                             .getSelectedIds());
             intent.putExtra("isNeedChoiceSelf", true);
             activity.startActivityForResult(intent, 1);
             break;
         case 1:
             Intent intent2 = new Intent(activity,
                     SelectDeptActivity.class);
             // OFFICES is only attached when the activity has an office list. Otherwise the
             // department selector receives no such extra.
             if (activity.offices != null) {
                 intent2.putExtra("OFFICES", activity.offices);
             }
             intent2.putExtra("checkOffices",
                     ((UserOfficeFilter) activity.filterMap.get(position))
                             .getSelectedIds());
             activity.startActivityForResult(intent2, 2);
             break;
         default:
             break;
     }
		
	}

}
