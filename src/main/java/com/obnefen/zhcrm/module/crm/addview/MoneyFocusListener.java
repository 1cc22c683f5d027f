/*
 * Focus handler for MoneyInputItem rows: it updates the row selection and shows the percent view
 * when emptyHintMode is 1 and the field is empty.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.View;

class MoneyFocusListener implements View.OnFocusChangeListener {
    final MoneyInputItem moneyItem;

    MoneyFocusListener(MoneyInputItem moneyItem) {
        this.moneyItem = moneyItem;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        moneyItem.setSelectedState(isFocus);
        // 判断显示%号
        if (moneyItem.emptyHintMode == 1 && TextUtils.isEmpty(moneyItem.editText.getText())) {
            // This listener only shows the view and never hides it.
            moneyItem.percentView.setVisibility(View.VISIBLE);
        }
    }
}
