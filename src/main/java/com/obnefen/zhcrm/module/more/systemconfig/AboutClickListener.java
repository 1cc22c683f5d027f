/*
 * Maps taps on the about table to actions: index 0 runs the activity's update check, index 1 shows
 * a call choice dialog, and any other index does nothing.
 */
package com.obnefen.zhcrm.module.more.systemconfig;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.dialog.CallChoiceDialog;
import com.obnefen.zhcrm.widget.tabview.UITableView;

class AboutClickListener implements UITableView.ClickListener{

	final AboutActivity activity;

	AboutClickListener(AboutActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(int index) {
		switch (index) {
		
		case 0 :
			activity.checkForUpdate();
			break;
			
		case 1:
			CallChoiceDialog callChoiceDialog = new CallChoiceDialog(activity, R.style.choice_dialog);
			callChoiceDialog.show();
			break;

		default:
			break;
		}
	}



}
