/*
 * Forwards taps on a select row to SelectItemField.openSelector, but only while that field's
 * clickable flag is set, so disabled rows ignore taps.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {

    final SelectItemField selectItemField;

    SelectItemClickListener(SelectItemField selectItemField) {
        this.selectItemField = selectItemField;
    }

    @Override
    public void onClick(View v) {
        if (selectItemField.clickable) {
            selectItemField.openSelector();
        }
    }
}
