package com.obnefen.zhcrm.module.crm.option;

import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

/**
 * Read-only detail screen. Its edit button goes to EditClickListener, and the fields are shown
 * only when getMode() is 1.
 */
public class CrmDetailActivity extends CommonOptionActivity {

    @Override
    protected void initTitleBar() {
        titleFragment.setTitle("详细信息");
        titleFragment.setCommitButton("编辑", new EditClickListener(this));
    }

    @Override
    public void initData() {
        objectType = layoutBuilder.getObjectId();
        objectId = layoutBuilder.getTypeId();
        extraId = layoutBuilder.getDataId();
        String title = layoutBuilder.getTypeName();
        // Without a custom URL the record cannot be edited here, so the edit button is hidden.
        if (!layoutBuilder.isCustomUrl()) {
            titleFragment.hideCommitButton();
        }
        titleFragment.setTitle(title);
        requestDetail();
        refreshFields();
    }

    /**
     * 更新字段列表
     */
    @Override
    public void refreshFields() {
        if (fieldItems == null || fieldItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < fieldItems.size(); i++) {
            FormItem item = fieldItems.get(i);
            // Nothing is drawn unless getMode() is 1. Only fields where isMultiSelect() is true, and all sub-tables,
            // are added.
            if (layoutBuilder.getMode() == 1) {
                if (item.isMultiSelect() || item instanceof SubTableField) {
                    if (item instanceof SubTableField) {
                        ((SubTableField) item).setMode(1);
                    }
                    item.addToLayout(container, getSelf());
                    item.onRefresh();
                }
            }
        }
    }
}
