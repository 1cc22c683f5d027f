package com.obnefen.zhcrm.module.crm.addview;

import a.b_2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class SearchTextWatcher implements TextWatcher {
    final MultiChoiceField field;

    SearchTextWatcher(MultiChoiceField field) {
        this.field = field;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The tag marks a text change made by this watcher itself
        if (this.field.valueText.getTag() == "1") {
            this.field.valueText.setTag(null);
        } else if (!TextUtils.isEmpty(s)) {
            List<SelectOption> selected = new ArrayList();
            // Collects the options whose status is 1 into selected, for colouring.
            b_2.a(this.field.options).a(SelectedPredicate.getInstance()).a(AddToListAction.of(selected));
            this.field.valueText.setTag("1");
            this.field.valueText.setText(CommonUtils.colorizeItems(s.toString(), selected));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
