/*
 * Forwards a click on a field row to its FieldItem, which opens the screen chosen through
 * setAction.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

/**
 * 内部监听器，用于绑定点击事件
 */
class ActionClickListener implements View.OnClickListener {

    ActionClickListener(FieldItem owner) {
        this.owner = owner;
    }

    final FieldItem owner;
    @Override
    public void onClick(View v) {
        owner.startTargetActivity();
    }
}
