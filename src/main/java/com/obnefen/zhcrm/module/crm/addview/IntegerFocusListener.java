/*
 * Focus handler for IntegerInputItem rows: it updates the row selection and shows the percent view
 * when numberType is 1 and the field is empty.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.View;

class IntegerFocusListener implements View.OnFocusChangeListener {
    final IntegerInputItem integerItem;

    IntegerFocusListener(IntegerInputItem integerItem) {
        this.integerItem = integerItem;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        integerItem.setSelectedState(isFocus);
        // 判断显示%号
        if (integerItem.numberType == 1 && TextUtils.isEmpty(integerItem.editText.getText())) {
            // This listener only shows the view; nothing here hides it again.
            integerItem.percentView.setVisibility(View.VISIBLE);
        }
    }
}
