package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectLinkItem;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.LinkPresenter;

import java.util.ArrayList;

/**
 * Section headers of the customer: its own fields open its form (request 600); contacts (7),
 * opportunities (6) and contracts (8) list all the linked records of that object (request 700).
 */
class SectionClickListener implements View.OnClickListener {

    final CustomerDetailActivity activity;

    SectionClickListener(CustomerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The customer's own form passes its typeId and returns here, so no link lookup runs.
        if (v.getId() == R.id.iv_customer_info) {
            Intent intent = new Intent(activity.getSelf(), AddActivity.class);
            intent.putExtra("AddLayoutBuilder", FormField.createField(activity.objectId, activity.typeId, activity.dataId, false));
            activity.startActivityForResult(intent, 600);
            return;
        }
        // Any id other than the contact and opportunity headers falls through to contracts, "8".
        String linkObjectId = v.getId() == R.id.iv_contact ? "7" : v.getId() == R.id.iv_sale_chance ? "6" : "8";
        // A tap does nothing while relatedObjects is still null, or when no entry links the chosen
        // object.
        if (activity.relatedObjects == null) {
            return;
        }
        for (ObjectLinkItem item : activity.relatedObjects) {
            // Only the first entry for the object is used. Its link field name goes to the list
            // screen.
            if (linkObjectId.equals(item.getLinkObjectId())) {
                ArrayList<SelectOption> linkData = new ArrayList<SelectOption>();
                linkData.add(new SelectOption(activity.dataId, activity.customerName));
                Intent intent = new Intent(activity.getSelf(), DataTemplateActivity.class);
                intent.putExtra("objectId", linkObjectId);
                intent.putExtra("linkObjectId", activity.objectId);
                intent.putExtra("linkDataList", linkData);
                intent.putExtra("linkFiledName", item.getLinkFiledName());
                intent.putExtra("termsId", "-4");
                intent.putExtra("ClassName", LinkPresenter.class);
                // Request 700 is shared with the linked-object grid, so both results look the
                // same.
                activity.startActivityForResult(intent, 700);
                return;
            }
        }
    }
}
