package com.obnefen.zhcrm.module.crm.contract;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

/**
 * Opens the three "add" choices on the details screen; the resulting window is stored on the
 * activity.
 */
class AddRecordMenuListener implements View.OnClickListener {
    final ReceivableDetailsActivity a;

    AddRecordMenuListener(ReceivableDetailsActivity d) {
        a = d;
    }

    @Override
    public void onClick(View v) {

        PopupWindowBuilder popupWindowBuilder = new PopupWindowBuilder(a.getSelf());
        String[] subOperations = {"添加回款计划", "添加回款记录", "添加开票记录"};
        // The listener is an inner class of the activity, so it needs the a.new qualifier.
        a.popupWindow = popupWindowBuilder.getpopuWindowView(subOperations, v, a.new AddRecordClickListener());
    }
}
