/*
 * On a successful network reply, checks resultJson with validateFields. If that passes and
 * formValues is set, it returns RESULT_OK with the table index, empty save-json and show-value
 * strings, and the item index. Network errors use the base NetListener handling.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class FormSubmitCallback extends NetListener {

    final AddFormActivity activity;

    FormSubmitCallback(AddFormActivity addformactivity) {
        this.activity = addformactivity;
    }

    @Override
    public void netSuccess(NetResponse netresponse) {
        if (activity.validateFields(activity.resultJson) && activity.formValues != null) {
            Intent intent = new Intent();
            // -1 is passed on when the launching intent carried no TABLE_INDEX.
            intent.putExtra("TABLE_INDEX", activity.getIntent().getIntExtra("TABLE_INDEX", -1));
            intent.putExtra("TABLE_SAVE_JSON", "");
            intent.putExtra("TABLE_SHOE_VALUES", "");
            intent.putExtra(SubTableField.ITEM_INDEX_KEY, activity.itemIndex);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
