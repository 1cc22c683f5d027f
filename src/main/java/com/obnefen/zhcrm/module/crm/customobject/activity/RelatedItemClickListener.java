/*
 * Routes a tap on a related-item row of DealDetailActivity to a screen chosen by the row's
 * CustomField title. "2" opens RecordActivity, "1" opens CommentObjectDetailActivity, "3" opens
 * EmailListActivity and "0" opens DataTemplateActivity; any other title does nothing. The
 * CustomField slots are reused: hint holds the linked object id, fieldType a data id and
 * defaultValue the link field name. Each screen is started for a result with request code 500, 600
 * or 700.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.LinkPresenter;
import com.obnefen.zhcrm.module.crm.emall.EmailListActivity;
import com.obnefen.zhcrm.module.more.record.activity.RecordActivity;

import java.util.ArrayList;
import java.util.List;

class RelatedItemClickListener implements AdapterView.OnItemClickListener {

    final DealDetailActivity activity;
    final List items;

    RelatedItemClickListener(DealDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes items with no adjustment, so items must line up with the rows shown.
        CustomField item = (CustomField) items.get(position);
        ArrayList<SelectOption> linkData = new ArrayList<SelectOption>();
        // The current record (dataId, customerValue) becomes the only link option, and only the
        // "0" branch sends it.
        SelectOption relatedData = new SelectOption(activity.dataId, activity.customerValue);
        linkData.add(relatedData);
        String linkObjectId = item.getHint();
        if ("2".equals(item.getTitle())) {
            Intent i_label = new Intent(activity.getSelf(), RecordActivity.class);
            // The record screen gets type 3, the linked object id, and the current data id and
            // owner.
            i_label.putExtra("recordType", 3);
            i_label.putExtra("objectId", linkObjectId);
            i_label.putExtra("dataId", activity.dataId);
            i_label.putExtra("ownerId", activity.ownerId);
            activity.startActivityForResult(i_label, 500);
        } else if ("1".equals(item.getTitle())) {
            Intent i_comment = null;
            // Both branches open the same screen. Only a hint other than "5" also passes the
            // current object and data ids as the link.
            if (!TextUtils.isEmpty(item.getHint()) && item.getHint().equals("5")) {
                i_comment = new Intent(activity.getSelf(), CommentObjectDetailActivity.class);
            } else {
                i_comment = new Intent(activity.getSelf(), CommentObjectDetailActivity.class);
                i_comment.putExtra("linkObjectId", activity.objectId);
                i_comment.putExtra("linkDataId", activity.dataId);
            }
            // The comment screen receives the hint as objectId and fieldType as dataId, in
            // contrast to the "2" branch, which sends the current dataId.
            i_comment.putExtra("objectId", item.getHint());
            i_comment.putExtra("dataId", item.getFieldType());
            i_comment.putExtra("isPublic", activity.isPublic);
            activity.startActivityForResult(i_comment, 600);
        } else if ("3".equals(item.getTitle())) {
            Intent i_mail = new Intent(activity.getSelf(), EmailListActivity.class);
            i_mail.putExtra("objectId", item.getHint());
            i_mail.putExtra("dataId", item.getFieldType());
            // The mail screen shares request code 600 with the comment screen, so the result
            // handler cannot tell them apart by code.
            activity.startActivityForResult(i_mail, 600);
        } else if ("0".equals(item.getTitle())) {
            Intent ilist = new Intent(activity.getSelf(), DataTemplateActivity.class);
            ilist.putExtra("objectId", linkObjectId);
            ilist.putExtra("linkObjectId", activity.objectId);
            ilist.putExtra("isPublic", activity.isPublic);
            // The current record travels as a serializable list of SelectOption under
            // linkDataList.
            ilist.putExtra("linkDataList", linkData);
            ilist.putExtra("linkFiledName", item.getDefaultValue()); // 代表关联字段名
            ilist.putExtra("termsId", "-4");
            // The presenter class itself is sent as the ClassName extra, since Class is
            // Serializable.
            ilist.putExtra("ClassName", LinkPresenter.class);
            activity.startActivityForResult(ilist, 700);
        }
    }

}
