/*
 * Opens the duplicate-check screen with the field text and repeatCheckValue when the trimmed text
 * has at least two characters and repeatCheckValue is set; otherwise it shows a toast asking for
 * at least two characters.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.CustomerRepeatActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

class RepeatCheckClickListener implements View.OnClickListener {
    final CustomFieldInput owner;
    RepeatCheckClickListener(CustomFieldInput owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // Length is checked on the trimmed text, but the untrimmed text is what gets passed on.
        if (owner.editText.getText().toString().trim().length() > 1
                && owner.repeatCheckValue != null) {
            CustomerRepeatActivity.open(owner.activity, owner.editText.getText().toString(),
                    owner.repeatCheckValue);
        } else {
            CommonUtils.showToast(owner.activity, "至少输入两个字才能查重");
        }
    }
}
