/*
 * Text watcher that MultiChoiceField.refreshValue installs. On each non-empty change it collects
 * the options with status 1 through an RxJava filter and replaces the text with
 * CommonUtils.colorizeItems of that text and those options.
 */
package com.obnefen.zhcrm.module.crm.addview;

import rx.Observable;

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
            Observable.from(this.field.options).filter(SelectedPredicate.getInstance()).subscribe(AddToListAction.of(selected));
            // The tag is set before setText because setText calls onTextChanged again at once.
            // That nested call only clears the tag, so the recoloring does not repeat endlessly.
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
