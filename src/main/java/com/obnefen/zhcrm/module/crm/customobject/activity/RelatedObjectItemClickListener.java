package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.model.ObjectLinkItem;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.LinkPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of the customer's other linked objects: lists that object's records linked to the
 * customer (request 700).
 */
class RelatedObjectItemClickListener implements AdapterView.OnItemClickListener {

    final CustomerDetailActivity activity;
    final List<ObjectLinkItem> items;

    RelatedObjectItemClickListener(CustomerDetailActivity activity, List<ObjectLinkItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index, so items must follow the adapter's order with no
        // header rows.
        ObjectLinkItem item = items.get(position);
        ArrayList<SelectOption> linkData = new ArrayList<SelectOption>();
        // The customer is the only link value, so only records linked to this customer are asked
        // for.
        linkData.add(new SelectOption(activity.dataId, activity.customerName));
        Intent intent = new Intent(activity.getSelf(), DataTemplateActivity.class);
        intent.putExtra("objectId", item.getLinkObjectId());
        intent.putExtra("linkObjectId", activity.objectId);
        intent.putExtra("isPublic", activity.isPublic);
        intent.putExtra("linkDataList", linkData);
        intent.putExtra("linkFiledName", item.getLinkFiledName());
        intent.putExtra("termsId", "-4");
        // The Class object itself travels as a Serializable extra, not an instance of it.
        intent.putExtra("ClassName", LinkPresenter.class);
        // Request 700 is shared with the section headers, so both results look the same.
        activity.startActivityForResult(intent, 700);
    }
}
