/*
 * Edit screen built on the shared option activity. initData takes the ids from the layout builder
 * and requests the record. refreshFields lays out the fields: multi-select and sub-table fields
 * are added at once, other editable fields are held in `fields`, and non-editable fields get an
 * empty placeholder view. A "more" row, added at most once, calls showMoreItems to insert the held
 * fields and then hides itself.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

public class CrmEditActivity extends CommonOptionActivity {

    // 显示更多条目
    public void showMoreItems(View view, int position) {
        // Each held field goes in at its own index if that is within the current child count,
        // otherwise at `position`. With 5 children, index 3 goes in at 3 and index 8 goes in at 5.
        if (fields != null && !fields.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                FormItem field = fields.get(i);
                if (field.index > container.getChildCount()) {
                    field.addViewAt(container, getSelf(), position);
                } else {
                    field.addViewAt(container, getSelf(), field.index);
                }
            }

            view.setVisibility(View.GONE);
        } else {
            // With nothing held back, only a message is shown and the clicked view stays visible.
            CommonUtils.showInfoMsg("没有更多条目！");
        }

    }

    @Override
    protected void initTitleBar() {
        titleFragment.setTitle("编辑信息");
        // The commit button runs submit through SubmitClickListener.
        titleFragment.setCommitButton("确定", new SubmitClickListener(CrmEditActivity.this));
    }

    @Override
    public void initData() {
        layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_more_add, null);
        // The ids come from the serialized layout builder; extraId is later set as the form data
        // id of sub-table fields.
        objectType = layoutBuilder.getObjectId();
        objectId = layoutBuilder.getTypeId();
        extraId = layoutBuilder.getDataId();
        String typeName = layoutBuilder.getTypeName();
        if (!TextUtils.isEmpty(typeName)) {
            titleFragment.setTitle(typeName);
        }

        requestDetail();

    }

    @Override
    public void refreshFields() {

        // With no items the container is left untouched.
        if (fieldItems == null || fieldItems.isEmpty()) {

            return;
        }
        // The held list is rebuilt on each call.
        fields = new ArrayList<FormItem>();
        // 基本信息标题
        LinearLayout titleLayout = (LinearLayout) View.inflate(getSelf(), R.layout.item_small_title_layout, null);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tv_small_title);
        tvTitle.setText("基本信息");
        container.addView(titleLayout);

        for (int i = 0; i < fieldItems.size(); i++) {
            FormItem field = fieldItems.get(i);
            // Every field gets the object type as its suffix.
            field.suffix = objectType;
            FormItem nextField = null;
            if (i + 1 < fieldItems.size()) {
                nextField = fieldItems.get(i + 1);
            }

            if (field.edited) {
                if (field.isMultiSelect() ||field instanceof SubTableField) {
                    if (field instanceof SubTableField){
                        // 子表使用模式 1
                        field.formDataId=extraId;
                        ((SubTableField) field).setMode(1);
                    }
                    // Sub-tables get form data id extraId and mode 1 before they are added to the
                    // layout.
                    field.addToLayout(container, getSelf());
                } else {
                    fields.add(field);
                }

                // 下一个是子表或已到最后一项时显示更多按钮
                if (!(field instanceof SubTableField) && nextField != null && nextField instanceof SubTableField && fields.size() > 0 && !submitting
                        || i == fieldItems.size() - 1 && fields.size() > 0 && !submitting && type != 1) {
                    // The more row is added in two cases: when a non-sub-table field is followed
                    // by a sub-table, or at the last item when type is not 1. Both need held
                    // fields. Setting submitting blocks a second add.
                    submitting = true;
                    if (layout != null) {
                        container.addView(layout);
                        layout.setOnClickListener(new AddMoreTailClickListener(this));

                    }
                }

                // Only editable fields get the index-tracking chooser.
                field.setChooser(new ItemSelectListener(this));
            } else {
                // 下一个是子表或已到最后一项时显示更多按钮
                if (!(field instanceof SubTableField) && nextField != null && nextField instanceof SubTableField && fields.size() > 0 && !submitting
                        || i == fieldItems.size() - 1 && fields.size() > 0 && !submitting && type != 1) {
                    // Same rule as the editable branch; here the more row gets
                    // AddMoreItemClickListener.
                    submitting = true;
                    if (layout != null) {
                        container.addView(layout);
                        layout.setOnClickListener(new AddMoreItemClickListener(this));

                    }
                }
                View sub = new View(CrmEditActivity.this);// 占用空位
                container.addView(sub);
            }
        }
        // The more row is made visible whenever it has been added.
        if (submitting) {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
