/*
 * Opens the edit screen for the current record only when the fragment grants both the "CrmInfo"
 * and "Update" functions; otherwise it shows a short toast. The form is a FormField built from the
 * fragment's object id, type id and data id. It goes to CrmEditActivity as the "AddLayoutBuilder"
 * extra with request code 100.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.option.CrmEditActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

class EditClickListener implements android.view.View.OnClickListener {
    final ObjectOverViewFragment fragment;

    EditClickListener(ObjectOverViewFragment objectOverViewFragment) {
        this.fragment = objectOverViewFragment;
    }

    @Override
    public void onClick(View view) {
        if ((this.fragment.hasFunction("CrmInfo")) && (this.fragment.hasFunction("Update"))) {

            Intent intent = new Intent(this.fragment.getActivity(), CrmEditActivity.class);
            // The last argument is hasFunction("Update"), which is always true inside this branch.
            FormField layoutBuilder = FormField.createField(this.fragment.superObjectId,
                    this.fragment.typeId, this.fragment.superDataId,
                    this.fragment.hasFunction("Update"));
            // isPublic "1" makes the form read-only and also stores the flag in the form; any
            // other value, null included, leaves it editable.
            if ("1".equals(this.fragment.isPublic)) {
                layoutBuilder.setReadOnly();
                layoutBuilder.putExtraParam("isPublic", this.fragment.isPublic);
            }
            intent.putExtra("AddLayoutBuilder", layoutBuilder);
            intent.putExtra("isPublic", fragment.isPublic);
            fragment.startActivityForResult(intent, 100);
        } else {
            CommonUtils.showToastShort(this.fragment.getActivity(), "无权限修改资料");
        }
    }
}
