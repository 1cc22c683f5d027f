/*
 * Click listener for a sub-table's add button that opens a new-row form through launchForm only
 * while addEnabled is set.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

/**
 * 添加按钮点击事件
 */
class SubTableAddClickListener implements View.OnClickListener {
    final SubTableField owner;

    SubTableAddClickListener(SubTableField owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.addEnabled) {
            owner.launchForm();
        }
    }
}
