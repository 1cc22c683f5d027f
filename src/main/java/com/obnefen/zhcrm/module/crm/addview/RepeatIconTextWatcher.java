/*
 * After each edit of a SearchInputItem field, switches between the repeat-check and voice icons. A
 * focused, non-empty DataName field with repeat-check type 4 or 5 shows the repeat icon and hides
 * the voice icon. Otherwise a visible repeat icon is hidden and the voice icon is shown again.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class RepeatIconTextWatcher implements TextWatcher {
    final SearchInputItem searchItem;

    RepeatIconTextWatcher(SearchInputItem searchItem) {
        this.searchItem = searchItem;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The isFocused test keeps text set while the field is unfocused, for example through
        // setValue, from showing the icon.
        if (!TextUtils.isEmpty(searchItem.editText.getText().toString().trim()) && searchItem.paramName.equals("DataName") && (("5".equals(searchItem.repeatCheckType) || ("4".equals(searchItem.repeatCheckType)))) && searchItem.editText.isFocused()) {
            // 判断为客户名称显示查重图标
        	searchItem.searchRepeatIcon.setVisibility(View.VISIBLE);
            if (searchItem.voiceIcon != null && searchItem.voiceIcon.getVisibility() == View.VISIBLE) {
            	searchItem.voiceIcon.setVisibility(View.GONE);
            }
        } else {
            // The voice icon is restored only when the repeat icon was showing, so other edits
            // leave it as it is.
            if (searchItem.searchRepeatIcon != null && searchItem.searchRepeatIcon.getVisibility() == View.VISIBLE) {
            	searchItem.searchRepeatIcon.setVisibility(View.GONE);
                searchItem.voiceIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
