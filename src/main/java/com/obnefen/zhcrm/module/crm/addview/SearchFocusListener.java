/*
 * On focus change of a SearchInputItem field, updates the selection, then shows one of two icons
 * while focused and hides both when unfocused. The repeat-check icon is used for a non-empty
 * DataName field with type 4 or 5, and the voice icon otherwise.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchInputItem searchItem;

    SearchFocusListener(SearchInputItem searchItem) {
        this.searchItem = searchItem;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        searchItem.setSelectedState(isFocus);
        // Runs after setSelectedState, which has already shown or hidden the voice icon, so these
        // lines override that.
        if (!TextUtils.isEmpty(searchItem.editText.getText().toString().trim()) && searchItem.paramName.equals("DataName") && (("5".equals(searchItem.repeatCheckType) || ("4".equals(searchItem.repeatCheckType))))) {
            // 判断为客户名称显示查重图标
            searchItem.voiceIcon.setVisibility(View.GONE);
            if (isFocus) {
                searchItem.searchRepeatIcon.setVisibility(View.VISIBLE);
            } else {
                searchItem.searchRepeatIcon.setVisibility(View.GONE);
            }
        } else {
            searchItem.searchRepeatIcon.setVisibility(View.GONE);
            if (isFocus) {
                searchItem.voiceIcon.setVisibility(View.VISIBLE);
            } else {
                searchItem.voiceIcon.setVisibility(View.GONE);
            }

        }
    }
}
