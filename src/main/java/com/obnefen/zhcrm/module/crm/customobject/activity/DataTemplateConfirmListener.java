/*
 * Returns the presenter's chosen rows to the calling activity when clicked. Each row becomes a
 * SelectOption of its "Id" and "DataName", and the activity then finishes with RESULT_OK.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class DataTemplateConfirmListener implements View.OnClickListener {
	final DataTemplateActivity activity;
	DataTemplateConfirmListener(
			DataTemplateActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		ArrayList<SelectOption> options = new ArrayList<SelectOption>();
		for (int i = 0; i < activity.presenter.choiceList.size(); i++) {
			JSONObject obj = activity.presenter.choiceList.get(i);
			// getString throws when "Id" or "DataName" is missing; that row is logged and skipped,
			// so dataSet can have fewer entries than choiceList.
			try {
				options.add(new SelectOption(obj.getString("Id"), obj
                        .getString("DataName")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The caller's itemIndex is sent back so it knows which item the selection belongs to; it
		// is -1 if the launching intent had none.
		intent.putExtra("itemIndex", activity.getIntent().
                getIntExtra("itemIndex", -1));
		intent.putExtra("dataSet", options);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
