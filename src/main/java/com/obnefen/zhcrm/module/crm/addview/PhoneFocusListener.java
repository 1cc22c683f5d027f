/*
 * Focus handler for PhoneInputItem rows that only updates the row's selection and edit icon
 * through setSelectedState.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final PhoneInputItem phoneItem;

    PhoneFocusListener(PhoneInputItem phoneItem) {
        this.phoneItem = phoneItem;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        phoneItem.setSelectedState(isFocus);
    }
}
