/*
 * Opens CustomerRepeatActivity for the search row's text and repeat-check type when the trimmed
 * text has at least two characters and a type is set; otherwise it shows a toast.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.CustomerRepeatActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

class RepeatCheckClickListener implements View.OnClickListener {
    final SearchInputItem searchItem;

    RepeatCheckClickListener(SearchInputItem searchItem) {
        this.searchItem = searchItem;
    }

    @Override
    public void onClick(View v) {
        if (searchItem.editText.getText().toString().trim().length() > 1 && searchItem.repeatCheckType != null) {
            // The untrimmed text is passed, although the length test used the trimmed text.
            CustomerRepeatActivity.open(searchItem.activity, searchItem.editText.getText().toString(), searchItem.repeatCheckType);
        } else {
            CommonUtils.showToast(searchItem.activity, "至少输入两个字才能查重");
        }
    }
}
