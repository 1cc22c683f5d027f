package com.obnefen.zhcrm.module.crm.contract;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

/**
 * Opens the three "add" choices on the details screen; the resulting window is stored on the
 * activity.
 */
class AddRecordMenuListener implements View.OnClickListener {
    final ReceivableDetailsActivity activity;

    AddRecordMenuListener(ReceivableDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        PopupWindowBuilder popupWindowBuilder = new PopupWindowBuilder(activity.getSelf());
        String[] subOperations = {"添加回款计划", "添加回款记录", "添加开票记录"};
        // The listener is an inner class of the activity, so it needs the activity.new qualifier.
        activity.popupWindow = popupWindowBuilder.getpopuWindowView(subOperations, v, activity.new AddRecordClickListener());
    }
}
