/*
 * Switches the dial screen between its normal and search states as the number field changes. Empty
 * text hides the result list and linear_operate and shows the title fragment again. Any other text
 * is stored as the activity's phoneNumber, shows the list, hides the title fragment and re-filters
 * contacts, so searchContacts follows the latest input.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class DialSearchWatcher
        implements TextWatcher {
    final DialActivity activity;
    
    DialSearchWatcher(DialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Comparing the whole text with "" instead of looking at the edit delta means the normal
        // view comes back whenever the field ends up empty, however many characters one edit
        // removed.
        if ("".equals(s.toString())) {
            this.activity.searchList.setVisibility(View.GONE);
            
            FragmentManager fmanager =
                    this.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fmanager.beginTransaction();
            transaction.show(this.activity.titleFragment);
            transaction.commit();
            
            // 如果文本为空(即：未输入内容)，则进行文本还原
            this.activity.linear_operate.setVisibility(View.GONE);
        } else {
            // 进行搜索
            this.activity.phoneNumber = s.toString(); // 更新搜索到的电话号码
            this.activity.searchList.setVisibility(View.VISIBLE);
            
            FragmentManager fmanager =
                    this.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fmanager.beginTransaction();
            transaction.hide(this.activity.titleFragment);
            transaction.commit();
            
            this.activity.filterContacts(s.toString());
            
            if (this.activity.searchContacts.size() == 0) {
            }
        }
    }
}
