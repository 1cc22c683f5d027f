/*
 * Handles the two-item menu on a reply in the work detail screen. Choice 0 opens AnswerActivity to
 * reply to that record's author. Choice 1 copies the record's phone field to the clipboard.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.utils.CommonUtils;

class WorkDetailMenuClickListener implements DialogInterface.OnClickListener {
    final CustomerRecord item;
    final WorkDetailActivity.ReplyItemClickListener owner;

    WorkDetailMenuClickListener(WorkDetailActivity.ReplyItemClickListener owner, CustomerRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first for every choice. Indexes other than 0 and 1 do nothing
        // further.
        dialog.dismiss();
        switch (which) {
            case 0:
                // The reply target comes from the record: title is sent as userId, and remark with
                // an '@' prefix as userName. The detail screen's ids, object type and dataId (as a
                // string) are passed along, and the result returns under request code 1.
                Intent intent = new Intent(owner.detailActivity.getSelf(), AnswerActivity.class);
                intent.putExtra("userIds", owner.detailActivity.userIds);
                intent.putExtra("officeIds", owner.detailActivity.officeIds);
                intent.putExtra("userId", item.getTitle());
                intent.putExtra("userName", "@" + item.getRemark());
                intent.putExtra("objectId", owner.detailActivity.objectType);
                intent.putExtra("dataId", (owner.detailActivity.dataId) + "");
                owner.detailActivity.startActivityForResult(intent, 1);
                break;
            case 1:
                ClipboardManager cmb = (ClipboardManager) owner.detailActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(item.getPhone());
                CommonUtils.showInfoMsgDuration("复制成功!", 1);
                break;
        }
    }
}
