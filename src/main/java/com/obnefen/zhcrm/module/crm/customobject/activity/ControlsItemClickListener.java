package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.model.ObjectLinkItem;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.LinkPresenter;

import java.util.ArrayList;

/**
 * A linked object cell: link type "1" opens the one linked record, any other type lists the records
 * of that object linked to this one (request 700).
 */
class ControlsItemClickListener implements AdapterView.OnItemClickListener {

    final ObjectDetailsActivity activity;

    ControlsItemClickListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes objectList directly, so the grid's cells must be in objectList
        // order, with no header cells.
        ObjectLinkItem item = activity.objectList.get(position);
        Intent intent;
        if ("1".equals(item.getLinkType())) {
            intent = new Intent(activity.getSelf(), CommentObjectDetailActivity.class);
            intent.putExtra("objectId", item.getLinkObjectId());
            intent.putExtra("dataId", item.getLinkDataId());
        } else {
            ArrayList<SelectOption> linkData = new ArrayList<SelectOption>();
            // The current record is the only link given, so the list shows just the records linked
            // to it.
            linkData.add(new SelectOption(activity.dataId, activity.dataName));
            intent = new Intent(activity.getSelf(), DataTemplateActivity.class);
            intent.putExtra("objectId", item.getLinkObjectId());
            intent.putExtra("linkObjectId", activity.objectId);
            intent.putExtra("linkDataList", linkData);
            intent.putExtra("linkFiledName", item.getLinkFiledName());
            intent.putExtra("termsId", "-4");
            // The presenter class travels as an extra; java.lang.Class is Serializable.
            intent.putExtra("ClassName", LinkPresenter.class);
        }
        // isPublic goes along in both branches, and both return under request 700.
        intent.putExtra("isPublic", activity.isPublic);
        activity.startActivityForResult(intent, 700);
    }
}
