/*
 * Handles a choice in a call record's action menu. Item 0 copies the record's number to the
 * clipboard and confirms with a message; any other choice only closes the menu.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.obnefen.zhcrm.utils.CommonUtils;

class ClipboardCopyClickListener implements DialogInterface.OnClickListener {
    final DialActivity.ClipboardCopyListener actionMenu;

    ClipboardCopyClickListener(DialActivity.ClipboardCopyListener actionMenu) {
        this.actionMenu = actionMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                ClipboardManager clipboardManager = (ClipboardManager) actionMenu.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The number comes from getPosition, the same field the tap listener passes as the
                // number to call.
                clipboardManager.setText(actionMenu.record.getPosition());
                CommonUtils.showInfoMsgDuration("号码复制成功!",1);
                break;
            default:
                break;
        }
        // Runs for every choice, including those the switch ignores.
        dialog.dismiss();
    }
}
