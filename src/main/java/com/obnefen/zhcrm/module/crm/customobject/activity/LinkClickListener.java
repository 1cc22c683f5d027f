package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.features.contact.ObjectChooseUserActivity;

/**
 * The header's two rows: "查看资料" opens the record's form (request 100), "相关人" the people of
 * the record (request 1000).
 */
class LinkClickListener implements View.OnClickListener {

    final ObjectDetailsActivity activity;

    LinkClickListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the relevant-people row is told apart by id. Any other view using this listener
        // opens the form.
        if (v.getId() == R.id.ll_relevant) {
            Intent intent = new Intent(activity.getSelf(), ObjectChooseUserActivity.class);
            intent.putExtra("objectId", activity.objectId);
            intent.putExtra("dataId", activity.dataId);
            intent.putExtra("type", 0);
            // The pick comes back as request 1000, apart from the form's 100.
            activity.startActivityForResult(intent, 1000);
        } else {
            Intent intent = new Intent(activity.getSelf(), AddActivity.class);
            // No type id is passed here; the customer's own form passes its typeId.
            intent.putExtra("AddLayoutBuilder", FormField.createField(activity.objectId, null, activity.dataId, false));
            activity.startActivityForResult(intent, 100);
        }
    }
}
